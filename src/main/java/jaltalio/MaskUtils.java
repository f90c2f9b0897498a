package jaltalio;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Names of the mask properties and mask parameter attributes that the mask comparison dialogs
 * show.
 */
public final class MaskUtils {

	/**
	 * The block properties of a mask in the older format, each holding one entry per mask
	 * parameter, in column order.
	 */
	static final List<String> MASK_PROPERTY_KEYS = List.of("MaskPromptString", "MaskVariables", "MaskValueString",
			"MaskStyleString", "MaskTunableValueString", "MaskTabNameString", "MaskEnableString", "MaskVisibilityString",
			"MaskCallbackString", "MaskToolTipString", "MaskVarAliasString");

	/** The attributes of a mask parameter that the parameter table shows, in column order. */
	static final List<String> DISPLAY_KEYS = List.of("Prompt", "Name", "Value", "Type", "Evaluate", "Tunable", "TabName",
			"Enabled", "Visible", "Callback", "ToolTip", "NeverSave", "Internal", "ReadOnly", "ConstraintName");

	private MaskUtils() {
	}

	/** Tells whether the block property is one of the mask properties of the older format. */
	public static boolean isMaskPropertyKey(String key) {
		// Exact, case-sensitive lookup. "Order" and "Evaluate" are not in the list, because
		// MaskParser derives those columns instead of reading them as properties.
		return MASK_PROPERTY_KEYS.contains(key);
	}

	/** Tells whether the mask parameter attribute is shown in the parameter table. */
	public static boolean isDisplayKey(String key) {
		// Exact, case-sensitive lookup in DISPLAY_KEYS.
		return DISPLAY_KEYS.contains(key);
	}

	/** The names without duplicates, in their first order. */
	public static Set<String> asSet(Collection<String> names) {
		// A new set, so later changes to names do not reach it; ["b", "a", "b"] gives ["b", "a"].
		return new LinkedHashSet<String>(names);
	}
}
