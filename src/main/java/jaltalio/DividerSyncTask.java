package jaltalio;

/**
 * Applies the stored divider offset to the comparison window.
 */
class DividerSyncTask implements Runnable {
	private final IntPreferenceListener owner;

	DividerSyncTask(IntPreferenceListener owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		// Wraps syncFromSettings so that it can be handed on as a Runnable.
		owner.syncFromSettings();
	}
}
