package jaltalio;

/**
 * Passes a task's stop request to the dialog's current controller on the event dispatch thread.
 */
class StopRunnable implements Runnable {
	private final EdtProgressListener owner;

	StopRunnable(EdtProgressListener owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.dialog.getListener().onStop();
	}
}
