package jaltalio;

/**
 * Passes a task's error to the dialog's current controller on the event dispatch thread.
 */
class ErrorRunnable implements Runnable {
	private final EdtProgressListener owner;
	private final Exception value;

	ErrorRunnable(EdtProgressListener owner, Exception value) {
		this.owner = owner;
		this.value = value;
	}

	@Override
	public void run() {
		// The listener is looked up when this runs, so the controller current at that time gets
		// the error.
		owner.dialog.getListener().onError(value);
	}
}
