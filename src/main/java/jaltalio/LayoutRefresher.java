package jaltalio;

/**
 * Lays out the columns of both truth tables once the dialog shows them, when their viewports have
 * their real width.
 */
class LayoutRefresher implements Runnable {

	final DiffTableView owner;

	LayoutRefresher(DiffTableView owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		// Both tables are laid out, left first.
		owner.leftColumnListener.refresh();
		owner.rightColumnListener.refresh();
	}
}
