package jaltalio;

/**
 * Lays out the columns of both port tables once the dialog shows them, when their viewports have
 * their real width.
 */
class LoadCompleteRunnable implements Runnable {

	final DiffTablePanel owner;

	LoadCompleteRunnable(DiffTablePanel owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		// Both sides are refreshed together, left first, once the real widths are known.
		owner.leftColumnListener.refresh();
		owner.rightColumnListener.refresh();
	}
}
