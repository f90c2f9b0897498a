package jaltalio;

/**
 * Base of the element filters: decides for each change set whether the filter catches it.
 */
public abstract class FilterBase extends Filter {

	/**
	 * The kind of the filters built on this base.
	 */
	protected static final FilterKind DEFAULT_OPTIONS = FilterKind.Element;

	protected FilterBase(String name, FilterMode mode, FilterKind kind, boolean enabled) {
		super(name, mode, kind, enabled);
	}

	/**
	 * Whether the filter catches the element of the change set: in Exclude mode the elements it
	 * names, in Include mode all others.
	 */
	public abstract boolean matches(ChangeSet cs);

	/**
	 * An element caught by this filter is left out only while the filter is enabled.
	 */
	public boolean isExcluded() {
		// matches decides whether the filter catches an element; this decides whether a caught
		// element is actually left out.
		return enabled;
	}
}
