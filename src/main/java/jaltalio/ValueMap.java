package jaltalio;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A MATLAB structure value: named values in order.
 */
public class ValueMap extends StructAttribute {
	/**
	 * Keeps insertion order for getText and getAttributes. Replacing an existing key with put
	 * keeps its original position.
	 */
	private final Map<String, Attribute> entries = new LinkedHashMap<>();

	/**
	 * @param name the name the structure is known by, which its value does not show
	 * @param values the named values
	 */
	public ValueMap(String name, Map<String, AnnotationInfo> values) {
		for (Map.Entry<String, AnnotationInfo> e : values.entrySet()) {
			// Each value is wrapped as a Property named by its key, with default flags.
			entries.put(e.getKey(), new Property(e.getKey(), e.getValue(), PropertyFlags.DEFAULT));
		}
	}

	/** Sets the named value, replacing one of the same name. */
	public void put(String key, Property value) {
		entries.put(key, value);
	}

	@Override
	public List<Attribute> getAttributes() {
		// A copy, so changes made by callers do not reach the entries.
		return new ArrayList<>(entries.values());
	}

	/** The value as a MATLAB struct expression. */
	@Override
	public String getText() {
		// Gives struct(name, value, ...) with each name quoted; no entries give struct().
		StringBuilder sb = new StringBuilder("struct(");
		boolean first = true;
		for (Attribute a : entries.values()) {
			if (!first) {
				sb.append(", ");
			}
			first = false;
			// The name is taken from the Attribute, not the map key, and put can make the two
			// differ.
			sb.append(ModelUtils.quoteString(a.getName())).append(", ").append(ValueList.toExpression(a.getValue()));
		}
		return sb.append(')').toString();
	}
}
