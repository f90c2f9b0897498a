package jaltalio;

import java.awt.Point;

/**
 * A setting declared by a settings class ({@link SimDiffSettings}, {@link LicenseConfig}), with a
 * tooltip that is written as a comment above it in the ini file.
 */
public class LastDirectoryProperty extends SettingKey {
	private String tooltip;

	/**
	 * Package-private, so only classes in this package declare settings.
	 */
	LastDirectoryProperty(ValueConverter converter, String key, Object defaultValue) {
		super(converter, key, defaultValue);
	}

	/**
	 * Same as {@link #getValue()}.
	 */
	public <V> V get() {
		return getValue();
	}

	/**
	 * Same as {@link #setValue(Object)}.
	 */
	public void set(Object newValue) {
		setValue(newValue);
	}

	/**
	 * Same as {@link #getDefaultValue()}.
	 */
	public <V> V getDefault() {
		return getDefaultValue();
	}

	/**
	 * Stores a window position.
	 */
	public void setPosition(Point position) {
		// The Point itself is stored as the value.
		setValue(position);
	}

	public String getTooltip() {
		return tooltip;
	}

	public void setTooltip(String tooltip) {
		// Null means no comment line is written above the setting.
		this.tooltip = tooltip;
	}
}
