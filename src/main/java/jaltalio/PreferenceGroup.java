package jaltalio;

/**
 * A preference panel whose defaults are shown by {@link #restoreDefaults()}.
 */
public abstract class PreferenceGroup extends PreferencePanel {
	private static final long serialVersionUID = 1L;

	protected PreferenceGroup(String title) {
		super(title);
	}

	/**
	 * Shows the default values.
	 */
	public abstract void restoreDefaults();

	/**
	 * Overriding this ends the loadDefaults/reset cycle of PreferencePanel; subclasses only
	 * implement restoreDefaults.
	 */
	@Override
	public void loadDefaults() {
		restoreDefaults();
	}
}
