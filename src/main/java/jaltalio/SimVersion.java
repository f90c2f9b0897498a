package jaltalio;

import java.util.Arrays;

/**
 * A Simulink version, such as "9.3" or "10.4.1", compared component by component; missing
 * components count as 0.
 */
public class SimVersion implements Comparable<SimVersion> {
	/** The version of a model that gives none. */
	public static final SimVersion UNKNOWN = new SimVersion();

	private final int[] components;

	public SimVersion(int... components) {
		// The copy keeps later changes to the caller's array out of this version.
		this.components = components.clone();
	}

	/**
	 * Reads the leading numbers of the text, separated by dots; "9.3" gives 9.3 and "8.0.1 (R2012b)"
	 * gives 8.0.1. Text without a leading number gives {@link #UNKNOWN}.
	 */
	public static SimVersion parse(String text) {
		// "8.0.1 (R2012b)" splits into "8", "0" and "1 (R2012b)".
		String[] parts = text.trim().split("\\.");
		int[] numbers = new int[parts.length];
		int n = 0;
		for (String part : parts) {
			int end = 0;
			while (end < part.length() && Character.isDigit(part.charAt(end))) {
				end++;
			}
			// A part without a leading digit ends the version; the numbers before it are kept.
			if (end == 0) {
				break;
			}
			numbers[n++] = Integer.parseInt(part.substring(0, end));
			// Trailing non-digits end the version after their number, so "1 (R2012b)" gives 1 and
			// stops.
			if (end < part.length()) {
				break;
			}
		}
		// UNKNOWN has no components and prints as "unknown", which parses back to UNKNOWN.
		return n == 0 ? UNKNOWN : new SimVersion(Arrays.copyOf(numbers, n));
	}

	public static SimVersion fromString(String text) {
		return parse(text);
	}

	/** The component at the index, or 0 when the version has fewer components. */
	public int component(int index) {
		return index < components.length ? components[index] : 0;
	}

	/** The version cut to its first components. */
	public SimVersion truncate(int count) {
		// A count above the length keeps every component; a negative count throws.
		return new SimVersion(Arrays.copyOf(components, Math.min(count, components.length)));
	}

	public int compareVersion(SimVersion other) {
		// Missing components count as 0, so 9.3 equals 9.3.0 and 9.3 is below 9.3.1.
		int n = Math.max(components.length, other.components.length);
		for (int i = 0; i < n; i++) {
			int c = Integer.compare(component(i), other.component(i));
			if (c != 0) {
				return c;
			}
		}
		return 0;
	}

	@Override
	public int compareTo(SimVersion other) {
		return compareVersion(other);
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof SimVersion && compareVersion((SimVersion) obj) == 0;
	}

	@Override
	public int hashCode() {
		int n = components.length;
		// Trailing zeros are dropped so that equal versions such as 9.3 and 9.3.0 share a hash
		// code, as equals requires.
		while (n > 0 && components[n - 1] == 0) {
			n--;
		}
		return Arrays.hashCode(Arrays.copyOf(components, n));
	}

	@Override
	public String toString() {
		if (components.length == 0) {
			return "unknown";
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < components.length; i++) {
			if (i > 0) {
				sb.append('.');
			}
			sb.append(components[i]);
		}
		return sb.toString();
	}
}
