package jaltalio;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The Cancel button of a progress dialog (stops the running task, or closes the dialog once the
 * task ended), of the preferences dialog (closes without storing) or of the window positions
 * dialog (result 2).
 */
class CancelButtonListener implements ActionListener {
	private final Runnable action;

	CancelButtonListener(ProgressDialog dialog) {
		this.action = () -> {
			AbstractProgressTask task = dialog.task;
			// Only a task still running is stopped; once it finished, failed or was cancelled, the
			// button closes the dialog.
			if (task != null && !dialog.isCancelled() && !task.isCompleted() && task.getError() == null) {
				dialog.setCancelled(true);
				task.stop();
			} else {
				dialog.dispose();
			}
		};
	}

	CancelButtonListener(PreferencesDialog dialog) {
		this.action = dialog::dispose;
	}

	CancelButtonListener(PositionWindowsDialog dialog) {
		// Result 2 stands for cancel; closing is shared with the OK button.
		this.action = () -> OkButtonListener.close(dialog, 2);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		action.run();
	}
}
