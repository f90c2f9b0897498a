package jaltalio;

/**
 * Notified when the value of a setting it was added to changes.
 */
public interface ModelListener {

	/**
	 * Called after the value of {@code key} changed from {@code oldValue} to {@code newValue}.
	 */
	void valueChanged(SettingKey key, Object oldValue, Object newValue);
}
