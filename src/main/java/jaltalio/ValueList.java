package jaltalio;

import java.util.Collections;
import java.util.List;

/**
 * A MATLAB cell array value.
 */
public class ValueList extends AnnotationInfo {
	/**
	 * Stored as passed, not copied, so later changes to the caller's list show in getValues and
	 * getText.
	 */
	private final List<AnnotationInfo> values;

	public ValueList(List<AnnotationInfo> values) {
		this.values = values;
	}

	public List<AnnotationInfo> getValues() {
		// A read-only view that still follows the underlying list.
		return Collections.unmodifiableList(values);
	}

	/** The value as a MATLAB cell array expression. */
	@Override
	public String getText() {
		// Items are joined by a comma and a space; an empty list gives {}.
		StringBuilder sb = new StringBuilder("{");
		for (int i = 0; i < values.size(); i++) {
			if (i > 0) {
				sb.append(", ");
			}
			sb.append(toExpression(values.get(i)));
		}
		return sb.append('}').toString();
	}

	/** A value written as MATLAB: text in quotes, other values as they are. */
	static String toExpression(AnnotationInfo value) {
		// Only StringValue is quoted. Nested lists and structures write their own expressions
		// through getText.
		return value instanceof StringValue ? ModelUtils.quoteString(value.getText()) : value.getText();
	}
}
