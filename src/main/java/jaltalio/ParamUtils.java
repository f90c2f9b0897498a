package jaltalio;

/**
 * Tells which comparison dialog shows the change of a mask attribute.
 */
public final class ParamUtils {

	private ParamUtils() {
	}

	/**
	 * Tells whether the attribute belongs to a mask parameter and is shown in the parameter table;
	 * the range of a parameter shows with its type.
	 */
	public static boolean isParamName(String name) {
		// "Range" is true here even when MaskUtils does not treat it as a display key.
		return MaskUtils.isDisplayKey(name) || "Range".equals(name);
	}

	/** Tells whether the attribute is a mask property of the older mask format. */
	public static boolean isMaskName(String name) {
		// Only MaskUtils decides; unlike isParamName, no extra names are added here.
		return MaskUtils.isMaskPropertyKey(name);
	}
}
