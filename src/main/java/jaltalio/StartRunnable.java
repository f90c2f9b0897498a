package jaltalio;

/**
 * Passes a task's start to the dialog's current controller on the event dispatch thread.
 */
class StartRunnable implements Runnable {
	private final EdtProgressListener owner;

	StartRunnable(EdtProgressListener owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		// The controller is fetched when this runs, so one swapped in after posting gets the call.
		owner.dialog.getListener().onStart();
	}
}
