package jaltalio;

import java.util.Collection;
import java.util.EventListener;

/**
 * Listener for changes in the collection of available presets
 */
public interface PresetListener extends EventListener {
	/**
	 * Receives a copy of all presets after each successful save.
	 */
	public void onPresetsChanged(Collection presets);
}
