package jaltalio;

/**
 * Passes a task's progress value to the dialog's current controller on the event dispatch thread.
 */
class SetValueRunnable implements Runnable {
	private final EdtProgressListener owner;
	private final double value;

	SetValueRunnable(EdtProgressListener owner, double value) {
		this.owner = owner;
		this.value = value;
	}

	@Override
	public void run() {
		// The controller is read when this runs, not when it was queued.
		owner.dialog.getListener().setValue2(value);
	}
}
