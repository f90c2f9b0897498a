package jaltalio;

/**
 * Added to an {@link IniConfig} with addSaveListener; told just before the settings are written,
 * so it can store live state (window bounds, divider positions) into them.
 */
public abstract class SettingsAdapter {

	/**
	 * The event's source is the IniConfig about to be written.
	 */
	public abstract void beforeSave(SettingsEvent event);
}
