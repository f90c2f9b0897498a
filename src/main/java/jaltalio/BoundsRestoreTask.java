package jaltalio;

/**
 * Gives a newly shown comparison window its stored bounds, or the default ones when none are
 * stored or they are off-screen.
 */
class BoundsRestoreTask implements Runnable {
	private final BoundsPreferenceListener owner;

	BoundsRestoreTask(BoundsPreferenceListener owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		// The usable screen area decides whether the stored bounds can be used.
		owner.applyBounds(owner.owner.getUsableScreenBounds());
	}
}
