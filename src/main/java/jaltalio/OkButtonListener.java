package jaltalio;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The OK button of the preferences dialog (stores, saves and closes when every page is valid) or
 * of the window positions dialog (accepts the positions, result 1).
 */
class OkButtonListener implements ActionListener {
	private final Runnable action;

	OkButtonListener(PreferencesDialog dialog) {
		this.action = () -> {
			// While any page is invalid nothing happens, and the dialog stays open.
			if (dialog.allPagesValid()) {
				dialog.resetPages();
				dialog.dispose();
			}
		};
	}

	OkButtonListener(PositionWindowsDialog dialog) {
		this.action = () -> close(dialog, 1);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		action.run();
	}

	/**
	 * Hides the window positions dialog and its two helper windows with the given result.
	 */
	static void close(PositionWindowsDialog dialog, int result) {
		// The result is set first: hiding a modal dialog lets its caller go on and read the
		// result.
		dialog.result = result;
		dialog.contribWindow.setVisible(false);
		dialog.targetWindow.setVisible(false);
		dialog.setVisible(false);
	}
}
