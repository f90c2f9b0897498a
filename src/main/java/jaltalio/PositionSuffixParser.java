package jaltalio;

import java.awt.geom.Point2D;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads the position suffix of a screenshot file name: the model coordinates of the picture's
 * top-left corner, which MATLAB appends when it prints a diagram, e.g. "sub_12_-30.5.svg".
 */
public final class PositionSuffixParser {
	/**
	 * The greedy ".*_" takes the last two numbers: "a_1_2_3.svg" gives (2, 3). No exponent, no "+"
	 * and no ".5" without a leading digit; ".svg" must be lower case.
	 */
	private static final Pattern SUFFIX = Pattern.compile(".*_(-?[0-9]+(?:\\.[0-9]+)?)_(-?[0-9]+(?:\\.[0-9]+)?)\\.svg");

	private PositionSuffixParser() {
	}

	/** The position in the file name, or null when it carries none. */
	public static Point2D parse(String fileName) {
		// A null file name throws NullPointerException.
		Matcher m = SUFFIX.matcher(fileName);
		if (!m.matches()) {
			return null;
		}
		// Group texts always match the pattern, so parsing cannot fail here.
		return new Point2D.Double(Double.parseDouble(m.group(1)), Double.parseDouble(m.group(2)));
	}
}
