package jaltalio;

/**
 * Enables or disables the subsystem select button of a panel, run on the event thread.
 */
class SelectButtonUpdater implements Runnable {
	private final SubsystemSearchPanel panel;
	private final boolean enabled;

	SelectButtonUpdater(SubsystemSearchPanel panel, boolean enabled) {
		this.panel = panel;
		this.enabled = enabled;
	}

	@Override
	public void run() {
		// Swing components should be changed only on the event thread, hence this Runnable.
		panel.selectButton.setEnabled(enabled);
	}
}
