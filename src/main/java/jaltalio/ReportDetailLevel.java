/*
 * Two report detail levels, parsed by their exact constant names through Enum.valueOf; isValidName
 * turns the IllegalArgumentException for an unknown name into false.
 */
package jaltalio;

public enum ReportDetailLevel {
	complete, essential;
	public static ReportDetailLevel parse(String name) {
		return Enum.valueOf(ReportDetailLevel.class, name);
	}

	public static boolean isValidName(String name) {
		try {
			return lookup(name) != null;
		} catch (IllegalArgumentException e) {
			// No constant with this name
			return false;
		}
	}

	public static ReportDetailLevel lookup(String name) {
		return parse(name);
	}
}
