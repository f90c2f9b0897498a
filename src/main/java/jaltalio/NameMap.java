package jaltalio;

import java.util.HashMap;
import java.util.Map;

/**
 * Maps names or identifiers read from a model to their values, such as the package parts of model
 * user data keyed by part id.
 */
public class NameMap {
	private final Map<String, String> map = new HashMap<>();

	/**
	 * A later put for the same key replaces the earlier value.
	 */
	public void put(String key, String value) {
		map.put(key, value);
	}

	/** The value for the key, or null. */
	public String lookup(String key) {
		return map.get(key);
	}

	/** Whether the map holds any entry. */
	public boolean hasMarkers() {
		return !map.isEmpty();
	}
}
