package jaltalio;

import java.util.Arrays;
import java.util.List;

/**
 * The built-in attribute filters: "Layout" and "Visual Preferences", and the fixed filters that
 * keep structural attributes out of merging.
 */
public final class BuiltinDefaultFilters {

	public static final BuiltinDefaultFilters INSTANCE = new BuiltinDefaultFilters();

	/**
	 * Same object as {@link #INSTANCE}.
	 */
	public static final BuiltinDefaultFilters defaults = INSTANCE;

	/**
	 * Port attributes of bus element ports, which differ without a change the merge should make.
	 */
	public static final AbstractFilter DIFF_FILTER = new BusElementBlockAttributeFilter();

	/**
	 * The layout attributes, always enabled.
	 */
	public static final AbstractFilter ANY_FILTER = layout();

	private BuiltinDefaultFilters() {
	}

	/**
	 * Fresh filter objects with their built-in enabled flags.
	 */
	public static List getDefaults() {
		// New filter objects on every call, in a fixed-size list.
		return Arrays.asList(layout(), visualPreferences());
	}

	private static DefaultAttributeFilter layout() {
		// The name must match the FilterStore entry, since isEnabled looks filters up by name.
		return new DefaultAttributeFilter("Layout", true,
				"Position", "Points", "ZOrder", "Location", "Orientation", "NamePlacement");
	}

	private static DefaultAttributeFilter visualPreferences() {
		return new DefaultAttributeFilter("Visual Preferences", true,
				"ForegroundColor", "BackgroundColor", "ScreenColor", "DropShadow", "ShowName",
				"HideAutomaticName", "FontName", "FontSize", "FontWeight", "FontAngle");
	}

	/**
	 * Whether any of the built-in attribute filters is enabled in the FilterStore.
	 */
	public boolean isEnabled() {
		// Only the names of the defaults are used; the enabled flag comes from the store's filter
		// of the same name.
		for (Object each : getDefaults()) {
			Filter filter = FilterStore.getInstance().getFilter(((Filter) each).getName());
			// A name the store does not know counts as disabled.
			if (filter != null && filter.isEnabled()) {
				return true;
			}
		}
		return false;
	}
}
