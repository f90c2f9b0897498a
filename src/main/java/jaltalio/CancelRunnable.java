package jaltalio;

/**
 * Passes a task's cancellation to the dialog's current controller on the event dispatch thread.
 */
class CancelRunnable implements Runnable {
	private final EdtProgressListener owner;

	CancelRunnable(EdtProgressListener owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		// The controller is looked up when this runs, not when it was queued.
		owner.dialog.getListener().onCancel();
	}
}
