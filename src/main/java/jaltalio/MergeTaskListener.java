package jaltalio;

import javax.swing.JOptionPane;

import com.garravik.product.simmerge.l10n.messages.MessageKey;

/**
 * Progress listener of a merge job: when the job completes with warnings or errors, the user is
 * told so with the given messages.
 */
class MergeTaskListener extends ErrorHandler {

	private final MergeFrame frame;
	private final MergeJob job;
	private final MessageKey warningKey;
	private final MessageKey errorKey;

	MergeTaskListener(MergeFrame frame, ProgressDialog dialog, String operationName, MergeJob job,
			MessageKey warningKey, MessageKey errorKey) {
		super(dialog, operationName);
		this.frame = frame;
		this.job = job;
		this.warningKey = warningKey;
		this.errorKey = errorKey;
	}

	@Override
	public void onComplete() {
		// The title is read before super.onComplete() runs, so both message boxes carry the
		// dialog's title as it was during the job.
		String title = dialog.getTitle();
		super.onComplete();
		ExecutionStatus status = job.getStatus();
		// Error is tested before warning, and any other status shows no message box.
		if (status == ExecutionStatus.EXECUTED_WITH_ERROR) {
			JOptionPane.showMessageDialog(frame, LocalizedMessages.translateGlobal(errorKey), title, JOptionPane.ERROR_MESSAGE);
		} else if (status == ExecutionStatus.EXECUTED_WITH_WARN) {
			JOptionPane.showMessageDialog(frame, LocalizedMessages.translateGlobal(warningKey), title, JOptionPane.WARNING_MESSAGE);
		}
	}
}
