package jaltalio;

/**
 * Passes a task's progress total to the dialog's current controller on the event dispatch thread.
 */
class SetTotalRunnable implements Runnable {
	private final EdtProgressListener owner;
	private final double value;

	SetTotalRunnable(EdtProgressListener owner, double value) {
		this.owner = owner;
		this.value = value;
	}

	@Override
	public void run() {
		// The controller is read when this runs, not when it was queued.
		owner.dialog.getListener().setTotal(value);
	}
}
