package jaltalio;

/**
 * Redraws the colour icons of the legend when a block colour setting changes.
 */
class LegendColorListener implements ModelListener {
	private final DialogVisibilityController owner;

	LegendColorListener(DialogVisibilityController owner) {
		this.owner = owner;
	}

	@Override
	public void valueChanged(SettingKey key, Object oldValue, Object newValue) {
		// Only the changed key is passed on; the old and new values are not used.
		owner.attachPanel(key);
	}
}
