package jaltalio;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * One setting of an {@link IniConfig}: its key in the ini file, the converter between value and
 * text, its default and current value, and the listeners told about changes.
 */
public class SettingKey {
	private final ValueConverter converter;
	private final String key;
	private final Object defaultValue;
	private Object value;
	/**
	 * Copy-on-write lets a listener add listeners while being notified; each notification loop
	 * works on a snapshot of the list.
	 */
	private final List<ModelListener> listeners = new CopyOnWriteArrayList<>();

	SettingKey(ValueConverter converter, String key, Object defaultValue) {
		this.converter = converter;
		this.key = key;
		this.defaultValue = defaultValue;
		this.value = defaultValue;
	}

	public String getName() {
		return key;
	}

	/**
	 * Returns the current value, typed as the caller expects it.
	 */
	@SuppressWarnings("unchecked")
	public <V> V getValue() {
		return (V) value;
	}

	/**
	 * Stores the value and, when it differs from the previous one, tells the listeners.
	 */
	public void setValue(Object newValue) {
		Object oldValue = value;
		// The new value is stored before the listeners are called, so getValue already returns it
		// inside valueChanged.
		value = newValue;
		// Equal values, including null and null, store the new object but notify nobody.
		if (!Objects.equals(oldValue, newValue)) {
			for (ModelListener listener : listeners) {
				listener.valueChanged(this, oldValue, newValue);
			}
		}
	}

	@SuppressWarnings("unchecked")
	public <V> V getDefaultValue() {
		return (V) defaultValue;
	}

	/**
	 * Sets the value back to the default.
	 */
	public void reset() {
		// Listeners are told only when the current value differs from the default.
		setValue(defaultValue);
	}

	public void addListener(ModelListener listener) {
		listeners.add(listener);
	}

	/**
	 * Returns the value as ini text, or null when there is no value.
	 */
	@SuppressWarnings("unchecked")
	String toText() {
		// A null value gives null text, so the converter never formats null.
		return value == null ? null : converter.format(value);
	}

	/**
	 * Sets the value read from ini text.
	 */
	void fromText(String text) {
		setValue(converter.parse(text));
	}

	@Override
	public String toString() {
		return key + "=" + value;
	}
}
