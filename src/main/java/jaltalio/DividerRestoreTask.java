package jaltalio;

/**
 * Applies the stored divider offset to a newly shown comparison window.
 */
class DividerRestoreTask implements Runnable {
	private final IntPreferenceListener owner;

	DividerRestoreTask(IntPreferenceListener owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		// Does the same as DividerSyncTask: it reads the stored offset into the window.
		owner.syncFromSettings();
	}
}
