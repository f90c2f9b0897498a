package jaltalio;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The TargetLink data of a block or an annotation: named values, read from a MATLAB structure or
 * from a cell array of names and values.
 */
public class TlValue extends ValueMap {

	private TlValue(Map<String, AnnotationInfo> values) {
		super("", values);
	}

	public static TlValue fromValueMap(ValueMap map) {
		TlValue value = new TlValue(new LinkedHashMap<>());
		for (Attribute a : map.getAttributes()) {
			// Each attribute becomes a Property with default flags, in the map's attribute order.
			value.put(a.getName(), new Property(a.getName(), a.getValue(), PropertyFlags.DEFAULT));
		}
		return value;
	}

	/**
	 * Reads a cell array of alternating names and values, such as {'name', 'x', 'type', 'Int16'}.
	 *
	 * @throws ModelParseException if the array is not made of name and value pairs
	 */
	public static TlValue fromValueList(ValueList list) throws ModelParseException {
		List<AnnotationInfo> values = list.getValues();
		// An odd count means the last name has no value, as in {'name', 'x', 'type'}.
		if (values.size() % 2 != 0) {
			throw new ModelParseException("TargetLink data has a name without a value: " + list.getText());
		}
		Map<String, AnnotationInfo> map = new LinkedHashMap<>();
		for (int i = 0; i < values.size(); i += 2) {
			// Only the names are checked; a value may be of any kind.
			if (!(values.get(i) instanceof StringValue)) {
				throw new ModelParseException("TargetLink data has a value where a name is expected: "
						+ values.get(i).getText());
			}
			// A repeated name keeps the position of its first use and the value of its last.
			map.put(values.get(i).getText(), values.get(i + 1));
		}
		return new TlValue(map);
	}

	/** Reads the TargetLink data written in a comment; data that cannot be read is kept as text. */
	public static TlValue parseTlValue(String text) {
		AnnotationInfo value = ValueParser.parse(text).getResult();
		if (value instanceof ValueMap) {
			return fromValueMap((ValueMap) value);
		}
		if (value instanceof ValueList) {
			try {
				return fromValueList((ValueList) value);
			} catch (ModelParseException e) {
				// kept as text below
			}
		}
		Map<String, AnnotationInfo> map = new LinkedHashMap<>();
		// Any other result keeps the whole original text under the single key "text".
		map.put("text", new StringValue(text));
		return new TlValue(map);
	}
}
