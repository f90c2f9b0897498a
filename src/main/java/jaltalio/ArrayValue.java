package jaltalio;

import java.util.Arrays;

/**
 * A numeric array value, such as a position "[10, 20, 40, 60]".
 */
public class ArrayValue extends AnnotationInfo {
	public final Number[] elements;
	public final Number[] values;

	public ArrayValue(Number... elements) {
		// Both fields refer to the same array, which is not copied; a change through one shows
		// through the other.
		this.elements = elements;
		this.values = elements;
	}

	@Override
	public String getText() {
		StringBuilder sb = new StringBuilder("[");
		for (int i = 0; i < elements.length; i++) {
			if (i > 0) {
				sb.append(", ");
			}
			sb.append(format(elements[i]));
		}
		return sb.append(']').toString();
	}

	@Override
	public String toMatlabString() {
		return getText();
	}

	private static String format(Number n) {
		double d = n.doubleValue();
		// Whole numbers print without a decimal point: 40.0 gives "40", 2.5 stays "2.5"; infinity
		// and NaN keep their own text.
		if (d == Math.rint(d) && !Double.isInfinite(d)) {
			return Long.toString((long) d);
		}
		return n.toString();
	}

	/** Arrays match when they hold the same numbers. */
	@Override
	public boolean matches(AnnotationInfo other) {
		if (!(other instanceof ArrayValue)) {
			// A value that is not an array compares by text.
			return super.matches(other);
		}
		Number[] o = ((ArrayValue) other).elements;
		if (o.length != elements.length) {
			return false;
		}
		for (int i = 0; i < o.length; i++) {
			// Double.compare treats NaN as equal to NaN and 0.0 as differing from -0.0.
			if (Double.compare(o[i].doubleValue(), elements[i].doubleValue()) != 0) {
				return false;
			}
		}
		return true;
	}

	@Override
	public int hashCode() {
		// Hashes the double values, agreeing with matches.
		return Arrays.stream(elements).mapToDouble(Number::doubleValue).boxed().toList().hashCode();
	}
}
