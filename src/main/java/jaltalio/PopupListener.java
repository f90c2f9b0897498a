package jaltalio;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.text.JTextComponent;

/**
 * Shows the edit menu (undo, redo, cut, copy, paste, select all) of a text component managed by
 * an UndoRedoManager.
 */
class PopupListener extends MouseAdapter {
	private final UndoRedoManager manager;

	PopupListener(UndoRedoManager manager) {
		this.manager = manager;
	}

	/**
	 * Both press and release are checked because which of them is the popup trigger depends on the
	 * platform.
	 */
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
			// Only attach this listener to text components; any other component makes this cast
			// throw.
			JTextComponent component = (JTextComponent) e.getComponent();
			// The menu is built again on every trigger, from the manager's actions at that moment.
			new EditPopupMenu(component, manager.buildMenuActions()).show(component, e.getX(), e.getY());
		}
	}
}
