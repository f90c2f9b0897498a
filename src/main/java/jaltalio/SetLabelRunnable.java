package jaltalio;

/**
 * Passes a task's label to the dialog's current controller on the event dispatch thread.
 */
class SetLabelRunnable implements Runnable {
	private final EdtProgressListener owner;
	private final String value;

	SetLabelRunnable(EdtProgressListener owner, String value) {
		this.owner = owner;
		this.value = value;
	}

	@Override
	public void run() {
		// The controller is looked up when this runs, so a controller set after queuing gets the
		// label.
		owner.dialog.getListener().setLabel(value);
	}
}
