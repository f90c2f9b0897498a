package jaltalio;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Lets the user place the target and contribution windows; OK keeps the new positions, which the
 * layout page stores when applied, Cancel puts the old ones back.
 */
class SetWindowPositionsListener implements ActionListener {
	private final LayoutPrefsPanel panel;

	SetWindowPositionsListener(LayoutPrefsPanel panel) {
		this.panel = panel;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		PositionWindowsDialog layout = panel.layout;
		// The bounds are saved before the dialog opens so that a cancelled placement can put them
		// back.
		Rectangle target = layout.getTargetBounds();
		Rectangle contrib = layout.getContribBounds();
		layout.showDialog();
		layout.setVisible(true);
		if (layout.getResult() == 1) {
			// Only marks the page as changed; the positions are stored when the page is applied.
			panel.fireChanged();
		} else {
			layout.setTargetBounds(target);
			layout.setContribBounds(contrib);
		}
	}
}
