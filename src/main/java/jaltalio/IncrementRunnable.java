package jaltalio;

/**
 * Passes a task's progress increment to the dialog's current controller on the event dispatch thread.
 */
class IncrementRunnable implements Runnable {
	private final EdtProgressListener owner;
	private final double value;

	IncrementRunnable(EdtProgressListener owner, double value) {
		this.owner = owner;
		this.value = value;
	}

	@Override
	public void run() {
		// The listener is read when this runs, not when it was queued, so a controller set in
		// between gets the increment.
		owner.dialog.getListener().increment(value);
	}
}
