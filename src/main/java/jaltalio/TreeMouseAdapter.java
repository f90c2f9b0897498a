package jaltalio;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;

/**
 * Shows the expand-all / collapse-all menu of the subsystem tree.
 */
class TreeMouseAdapter extends MouseAdapter {
	private final SubsystemTreeDialog dialog;

	TreeMouseAdapter(SubsystemTreeDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void mousePressed(MouseEvent e) {
		showPopup(e);
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		showPopup(e);
	}

	private void showPopup(MouseEvent e) {
		if (e.isPopupTrigger()) {
			JPopupMenu menu = new JPopupMenu();
			menu.add(dialog.expandAllAction);
			menu.add(dialog.collapseAllAction);
			menu.show(e.getComponent(), e.getX(), e.getY());
		}
	}
}
