package jaltalio;

import static com.garravik.component.l10n.messages.CommonMessageKey.close;
import static com.garravik.product.simmerge.l10n.messages.MessageKey.msg_progressdlg_cancelled;
import static com.garravik.product.simmerge.l10n.messages.MessageKey.msg_progressdlg_cancelling;
import static com.garravik.product.simmerge.l10n.messages.MessageKey.msg_progressdlg_complete;
import static com.garravik.product.simmerge.l10n.messages.MessageKey.msg_unexpected_error;
import static jaltalio.LocalizedMessages.translateGlobal;

/**
 * ListenerAdapter that by default responds to all methods by updating the
 * dialog components.
 * 
 */
public class ProgressController extends NullListener {
	/**
	 * Raw progress in task units; the bar shows it as a percentage of total.
	 */
	private double progress = 0;
	private double total = 100;

	protected final ProgressDialog dialog;

	private boolean closeOnComplete = false;
	private boolean closeOnCancel = false;
	private boolean closeOnError = false;

	/**
	 * Creates the controller attached to the specified dialog.
	 * 
	 * @param dialog
	 */
	public ProgressController(ProgressDialog dialog) {
		this.dialog = dialog;
	}

	/**
	 * Updates the dialog for a start operation.
	 */
	@Override
	public void onStart() {
		// A start that arrives after cancellation does not turn the cancel button back on.
		if (!dialog.isCancelled()) {
			dialog.getCancelButton().setEnabled(true);
		}
	}

	/**
	 * Updates the dialog for a cancel operation by changing the label and button
	 * text.
	 */
	@Override
	public void onCancel() {
		// Unless closing is configured, the dialog stays open showing the outcome, and the button
		// becomes Close.
		if (shouldCloseOnCancel()) {
			dialog.dispose();
		} else {
			dialog.getMessageLabel().setText(translateGlobal(msg_progressdlg_cancelled));
			dialog.getCancelButton().setText(translateGlobal(close));
			dialog.getCancelButton().setEnabled(true);
		}
	}

	/**
	 * Updates the dialog for a stop operation by changing the label text and
	 * disabling the button while the background task is being stopped.
	 */
	@Override
	public void onStop() {
		dialog.getMessageLabel().setText(translateGlobal(msg_progressdlg_cancelling));
		// The button stays disabled until a cancel, complete or error event turns it back on.
		dialog.getCancelButton().setEnabled(false);
	}

	/**
	 * Updates the dialog for a completed operation by changing the label and button
	 * text.
	 */
	@Override
	public void onComplete() {
		if (shouldCloseOnComplete()) {
			dialog.dispose();
		} else {
			dialog.getMessageLabel().setText(translateGlobal(msg_progressdlg_complete));
			dialog.getCancelButton().setText(translateGlobal(close));
			dialog.getCancelButton().setEnabled(true);
		}
	}

	/**
	 * Updates the dialog for an error by changing the icon, label, and button text.
	 * 
	 * @param ex Exception
	 */
	@Override
	public void onError(Exception ex) {
		if (shouldCloseOnError()) {
			dialog.dispose();
		} else {
			dialog.getMessageLabel().setIcon(IconLoader.loadIcon("ma_err_16.png", "ma_err_dark_mode_16.png"));
			dialog.getMessageLabel().setText(getErrorMessage());
			dialog.getCancelButton().setText(translateGlobal(close));
			dialog.getCancelButton().setEnabled(true);
		}
	}

	/**
	 * Gets the message text displayed when an error occurs.
	 * 
	 * @return the message text
	 */
	protected String getErrorMessage() {
		return translateGlobal(msg_unexpected_error);
	}

	/**
	 * Updates the progress indicator by incrementing the current value.
	 * 
	 * @param steps the steps as values increasing from 0...total
	 */
	@Override
	public void increment(double steps) {
		// Increments add up with no upper bound; values past total go beyond 100 percent and are
		// left to JProgressBar's range.
		progress += steps;

		updateBar(progress, total);
	}

	/**
	 * Sets the progress message.
	 * 
	 * @param message The status message
	 */
	@Override
	public void setLabel(String message) {
		dialog.getMessageLabel().setText(message);
	}

	/**
	 * Sets the current progress value.
	 * 
	 * @param value the current value from 0...total
	 */
	@Override
	public void setValue2(double value) {
		progress = value;

		updateBar(progress, total);
	}

	/**
	 * Sets the total value to be used for the progress indicator.
	 * 
	 * @param value the total value
	 */
	@Override
	public void setTotal(double value) {
		// setTotal keeps the progress already made, so a new total can move the bar immediately.
		total = value;

		updateBar(progress, total);
	}

	private void updateBar(double value, double total) {
		// With progress 30 and total 120, the bar shows (int)(0.25 * 100) = 25. A total of 0 gives
		// Infinity or NaN, which the int cast turns into Integer.MAX_VALUE or 0.
		dialog.getProgressBar().setValue((int) ((value / total) * 100.0));
	}

	/**
	 * Returns true if the dialog should be closed when a complete operation is
	 * finished.
	 * 
	 * @return
	 */
	protected boolean shouldCloseOnComplete() {
		// Subclasses can override these hooks to decide closing per event instead of using the
		// fixed flags.
		return isCloseOnComplete();
	}

	/**
	 * Returns true if the dialog should be closed when a cancel operation occurs.
	 * 
	 * @return
	 */
	protected boolean shouldCloseOnCancel() {
		return isCloseOnCancel();
	}

	/**
	 * Returns true if the dialog should be closed when an error occurs.
	 * 
	 * @return
	 */
	protected boolean shouldCloseOnError() {
		return isCloseOnError();
	}

	/**
	 * Shows or hides the cancel button.
	 * 
	 * @param show
	 */
	public void setShowCancel(boolean show) {
		dialog.getCancelButton().setVisible(show);
	}

	/**
	 * Gets true if the dialog should be closed on complete.
	 * 
	 * @return
	 */
	public final boolean isCloseOnComplete() {
		return closeOnComplete;
	}

	/**
	 * Sets true if the dialog should be closed on complete.
	 * 
	 * @param closeOnComplete
	 */
	public final void setCloseOnComplete(boolean closeOnComplete) {
		this.closeOnComplete = closeOnComplete;
	}

	/**
	 * Gets true if the dialog should be closed on cancel.
	 * 
	 * @return
	 */
	public final boolean isCloseOnCancel() {
		return closeOnCancel;
	}

	/**
	 * Sets true if the dialog should be closed on cancel.
	 * 
	 * @param closeOnCancel
	 */
	public final void setCloseOnCancel(boolean closeOnCancel) {
		this.closeOnCancel = closeOnCancel;
	}

	/**
	 * Gets true if the dialog should be closed on error.
	 * 
	 * @return
	 */
	public final boolean isCloseOnError() {
		return closeOnError;
	}

	/**
	 * Sets true if the dialog should be closed on error.
	 * 
	 * @param closeOnError
	 */
	public final void setCloseOnError(boolean closeOnError) {
		this.closeOnError = closeOnError;
	}
}
