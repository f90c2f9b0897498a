package jaltalio;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Creates the properties of model sections from their name and value tokens. The value text
 * decides the value type, whatever file format it comes from: numbers become {@link IndexValue}s,
 * bracketed lists of numbers {@link IntersectionPoint}s and all other text {@link StringValue}s.
 */
public class TreeBuilder {
	private static final Pattern NUMBER = Pattern.compile("[-+]?(\\d+\\.?\\d*|\\.\\d+)([eE][-+]?\\d+)?");
	private static final Pattern INTEGER = Pattern.compile("[-+]?\\d{1,18}");
	private static final Pattern ARRAY_SEPARATOR = Pattern.compile("[\\s,;]+");

	/** Creates the property of a key and value line of an .mdl file. */
	public Property build(NodeBuilder builder, NameValue key, NameValue value, int column, int line, int end) {
		return createProperty(builder, key, value, 0, line, column);
	}

	/** Creates a property of a model section. */
	public Property createProperty(NodeBuilder builder, NameValue key, NameValue value, int offset, int line,
			int column) {
		return new Property(key.getText(), toValue(value.getText()), PropertyFlags.DEFAULT);
	}

	/** The value for the given text. */
	public static AnnotationInfo toValue(String text) {
		String t = text.trim();
		if (NUMBER.matcher(t).matches()) {
			return new IndexValue(toNumber(t), text);
		}
		if (t.length() >= 2 && t.charAt(0) == '[' && t.charAt(t.length() - 1) == ']') {
			String inner = t.substring(1, t.length() - 1).trim();
			if (!inner.isEmpty()) {
				List<Number> numbers = new ArrayList<>();
				for (String n : ARRAY_SEPARATOR.split(inner)) {
					if (!NUMBER.matcher(n).matches()) {
						return new StringValue(text);
					}
					numbers.add(toNumber(n));
				}
				return new IntersectionPoint(numbers.toArray(new Number[numbers.size()]));
			}
		}
		return new StringValue(text);
	}

	private static Number toNumber(String n) {
		if (INTEGER.matcher(n).matches()) {
			return Long.valueOf(n);
		}
		return Double.valueOf(n);
	}
}
