package jaltalio;

/**
 * Passes a task's completion to the dialog's current controller on the event dispatch thread.
 */
class CompleteRunnable implements Runnable {
	private final EdtProgressListener owner;

	CompleteRunnable(EdtProgressListener owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		// The controller is looked up when this runs, so whichever one is current then gets the
		// completion.
		owner.dialog.getListener().onComplete();
	}
}
