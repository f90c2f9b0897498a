package jaltalio;

/**
 * A named filter of the comparison: hides attributes or elements (its kind), either those it
 * lists or all others (its mode), while it is enabled.
 */
public abstract class Filter {

	protected final String name;
	protected final FilterMode mode;
	protected final FilterKind kind;
	/**
	 * enabled is the only field that can change after construction.
	 */
	protected boolean enabled;

	protected Filter(String name, FilterMode mode, FilterKind kind, boolean enabled) {
		this.name = name;
		this.mode = mode;
		this.kind = kind;
		this.enabled = enabled;
	}

	public String getName() {
		return name;
	}

	public FilterMode getMode() {
		return mode;
	}

	public FilterKind getKind() {
		return kind;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	/**
	 * The popup menus offer enabled filters directly and disabled ones in a submenu; an enabled
	 * filter is an optional one in that sense.
	 */
	public boolean isOptional() {
		// The same value as isEnabled.
		return enabled;
	}
}
