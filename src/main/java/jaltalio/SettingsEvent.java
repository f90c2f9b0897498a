package jaltalio;

import java.util.EventObject;

/**
 * Tells a {@link SettingsAdapter} which settings are about to be saved.
 */
public class SettingsEvent extends EventObject {
	private static final long serialVersionUID = 1L;

	/**
	 * getSource returns this config, typed as Object.
	 */
	public SettingsEvent(IniConfig source) {
		super(source);
	}
}
