package jaltalio;

/**
 * Stores the divider offset of the comparison window just before the settings are saved.
 */
class DividerSaveListener extends SettingsAdapter {
	private final IntPreferenceListener owner;

	DividerSaveListener(IntPreferenceListener owner) {
		this.owner = owner;
	}

	@Override
	public void beforeSave(SettingsEvent event) {
		// Runs before the save, so the current offset is written along with the other settings.
		owner.pushToSettings();
	}
}
