package jaltalio;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads a MATLAB value expression: a quoted text, a number or numeric array, a cell array
 * "{a, b}" or a structure "struct('name', value, ...)". Text that is none of these is kept as
 * text.
 */
public class ValueParser {
	/**
	 * Parsed once in the constructor. pos is the read position and only moves forward.
	 */
	private final String text;
	private int pos;
	private final AnnotationInfo result;

	private ValueParser(String text) {
		this.text = text;
		AnnotationInfo value;
		try {
			value = value();
			skipSpace();
			// Text left over after one complete value means the input is not a single value, so
			// all of it is kept as text.
			if (pos < text.length()) {
				value = new StringValue(text);
			}
		} catch (IllegalArgumentException e) {
			// Any syntax error keeps the whole input as text instead of failing.
			value = new StringValue(text);
		}
		this.result = value;
	}

	public static ValueParser parse(String text) {
		return new ValueParser(text);
	}

	public AnnotationInfo getResult() {
		return result;
	}

	private void skipSpace() {
		while (pos < text.length() && Character.isWhitespace(text.charAt(pos))) {
			pos++;
		}
	}

	private char peek() {
		// Skips whitespace first. Hitting the end throws, which the constructor turns into a text
		// value.
		skipSpace();
		if (pos >= text.length()) {
			throw new IllegalArgumentException("Unexpected end of value");
		}
		return text.charAt(pos);
	}

	private AnnotationInfo value() {
		char c = peek();
		if (c == '\'') {
			return new StringValue(quoted());
		}
		if (c == '{') {
			pos++;
			return new ValueList(items('}'));
		}
		if (c == '[') {
			// The array runs to the first ], and its text goes to TreeBuilder unparsed.
			int end = text.indexOf(']', pos);
			if (end < 0) {
				throw new IllegalArgumentException("Unterminated array");
			}
			String array = text.substring(pos, end + 1);
			pos = end + 1;
			return TreeBuilder.toValue(array);
		}
		if (text.startsWith("struct(", pos)) {
			pos += "struct(".length();
			List<AnnotationInfo> items = items(')');
			// struct takes name/value pairs, so an odd count such as struct('a', 1, 'b') is
			// rejected.
			if (items.size() % 2 != 0) {
				throw new IllegalArgumentException("struct needs names and values");
			}
			Map<String, AnnotationInfo> map = new LinkedHashMap<>();
			for (int i = 0; i < items.size(); i += 2) {
				// The name is read through getText. A repeated name keeps its first position and
				// takes the last value.
				map.put(items.get(i).getText(), items.get(i + 1));
			}
			return new ValueMap("", map);
		}
		int start = pos;
		// A bare value ends at a comma, semicolon, closing brace, closing parenthesis or space. In
		// {1 2}, the 1 stops at the space.
		while (pos < text.length() && ",;}) ".indexOf(text.charAt(pos)) < 0) {
			pos++;
		}
		// An empty token, such as a stray comma, is an error.
		if (pos == start) {
			throw new IllegalArgumentException("Value expected at " + pos);
		}
		return TreeBuilder.toValue(text.substring(start, pos));
	}

	private String quoted() {
		StringBuilder sb = new StringBuilder();
		pos++;
		while (true) {
			if (pos >= text.length()) {
				throw new IllegalArgumentException("Unterminated text");
			}
			char c = text.charAt(pos++);
			if (c == '\'') {
				// Two quotes inside text stand for one quote, so 'it''s' reads as it's.
				if (pos < text.length() && text.charAt(pos) == '\'') {
					sb.append('\'');
					pos++;
				} else {
					return sb.toString();
				}
			} else {
				sb.append(c);
			}
		}
	}

	/** The values up to the closing character, separated by commas, semicolons or spaces. */
	private List<AnnotationInfo> items(char close) {
		List<AnnotationInfo> items = new ArrayList<>();
		// The close may come right away, so {} gives an empty list. A space alone separates items,
		// since a bare value stops at it.
		while (peek() != close) {
			items.add(value());
			char c = peek();
			// At most one comma or semicolon is consumed; anything else is left for the next value
			// or the close.
			if (c == ',' || c == ';') {
				pos++;
			}
		}
		// Consumes the closing character.
		pos++;
		return items;
	}
}
