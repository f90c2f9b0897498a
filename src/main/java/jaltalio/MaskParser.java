package jaltalio;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads the mask of a block into the tables of the mask comparison dialogs: one row per mask
 * parameter, an "Order" column with its 1-based position and one column per shown key.
 */
public final class MaskParser {

	/** The columns of the mask property table, in order. */
	private static final List<String> PROPERTY_COLUMNS = List.of("Order", "MaskPromptString", "MaskVariables",
			"MaskValueString", "MaskStyleString", "Evaluate", "MaskTunableValueString", "MaskTabNameString",
			"MaskEnableString", "MaskVisibilityString", "MaskCallbackString", "MaskToolTipString", "MaskVarAliasString");

	/** One entry of "MaskVariables": the variable, "@" (evaluated) or "&" (literal), its position. */
	private static final Pattern VARIABLE = Pattern.compile("\\s*([^=]+?)\\s*=\\s*([@&])\\s*\\d+\\s*");

	private MaskParser() {
	}

	/**
	 * Reads the mask properties of the older format, such as "MaskPromptString" = "Gain|Offset" or
	 * "MaskVariables" = "k=@1;o=&2;", into a table. The variables give the "Evaluate" column ("on"
	 * for "@", "off" for "&"); missing entries are empty.
	 *
	 * @param values the property values by property name
	 * @throws MaskParseException if an entry of "MaskVariables" is not of the form name=@n or name=&n
	 */
	public static TableData parseMaskProperties(Map values) throws MaskParseException {
		List<List<String>> columns = new ArrayList<>();
		int rows = 0;
		// Columns are collected in PROPERTY_COLUMNS order, so column c in buildTable belongs to
		// key c.
		for (String key : PROPERTY_COLUMNS) {
			List<String> column;
			// Left empty here because buildTable numbers this column from the row position.
			if ("Order".equals(key)) {
				column = Collections.emptyList();
			} else if ("MaskVariables".equals(key)) {
				column = variableNames((String) values.get(key), false);
			} else if ("Evaluate".equals(key)) {
				// Read from MaskVariables again, so each "on"/"off" lines up with its variable in
				// the column before.
				column = variableNames((String) values.get("MaskVariables"), true);
			} else if ("MaskStyleString".equals(key)) {
				// For example, "edit,popup(a,b),checkbox" gives three entries, not four.
				column = splitOutsideParentheses((String) values.get(key));
			} else if ("MaskPromptString".equals(key) || "MaskValueString".equals(key) || "MaskCallbackString".equals(key)) {
				// These three are split at "|", all others at ",".
				column = split((String) values.get(key), "\\|");
			} else {
				column = split((String) values.get(key), ",");
			}
			columns.add(column);
			// The row count comes from the longest column; shorter columns are padded with empty
			// cells rather than rejected.
			rows = Math.max(rows, column.size());
		}
		return buildTable(PROPERTY_COLUMNS, columns, rows);
	}

	/**
	 * Reads the attributes of the mask parameters into a table with the columns of
	 * {@link MaskUtils#DISPLAY_KEYS}; columns no parameter has stay empty.
	 *
	 * @param values for each attribute name, the values of the parameters in parameter order
	 * @throws MaskParseException if the attributes hold values for different numbers of parameters
	 */
	public static TableData parseMaskParameters(Map values) throws MaskParseException {
		List<String> keys = new ArrayList<>();
		keys.add("Order");
		keys.addAll(MaskUtils.DISPLAY_KEYS);
		List<List<String>> columns = new ArrayList<>();
		// -1 means no attribute seen yet; if values holds none of the keys, the table has no rows.
		int rows = -1;
		for (String key : keys) {
			// Values never supply the "Order" column, but an "Order" entry still takes part in the
			// size check below.
			List<String> column = values.containsKey(key) && !"Order".equals(key) ? (List<String>) values.get(key)
					: Collections.emptyList();
			if (values.containsKey(key)) {
				int size = ((List) values.get(key)).size();
				// The first attribute found sets the count: with 3 "Prompt" values and 2 "Name"
				// values, this throws for Name with "has 2 values, expected 3".
				if (rows >= 0 && size != rows) {
					throw new MaskParseException("Mask parameter attribute " + key + " has " + size + " values, expected " + rows);
				}
				rows = size;
			}
			columns.add(column);
		}
		return buildTable(keys, columns, Math.max(rows, 0));
	}

	/** A table of the given columns; the Order column and missing cells are filled in. */
	private static TableData buildTable(List<String> keys, List<List<String>> columns, int rows) {
		TableData data = new TableData(keys);
		for (int row = 0; row < rows; row++) {
			List<DiffCell> cells = new ArrayList<>();
			for (int c = 0; c < keys.size(); c++) {
				String text;
				if ("Order".equals(keys.get(c))) {
					// 1-based, so row 0 shows "1".
					text = String.valueOf(row + 1);
				} else {
					List<String> column = columns.get(c);
					// Null entries and rows past the end of a column both become empty text.
					text = row < column.size() && column.get(row) != null ? column.get(row) : "";
				}
				cells.add(new DiffCell(text));
			}
			data.addRow(cells);
		}
		return data;
	}

	/** The entries of a list property; an empty or missing property has none. */
	private static List<String> split(String value, String separator) {
		if (value == null || value.isEmpty()) {
			return Collections.emptyList();
		}
		// The limit -1 keeps trailing empty entries: "a||" gives ["a", "", ""]. The empty check is
		// needed because "".split gives one empty entry instead of none.
		return Arrays.asList(value.split(separator, -1));
	}

	/** The entries of "MaskStyleString", whose popup entries hold commas in parentheses. */
	private static List<String> splitOutsideParentheses(String value) {
		List<String> entries = new ArrayList<>();
		if (value == null || value.isEmpty()) {
			return entries;
		}
		// Only commas at depth 0 split, so commas inside parentheses, nested or not, stay in their
		// entry.
		int depth = 0;
		int start = 0;
		for (int i = 0; i < value.length(); i++) {
			char ch = value.charAt(i);
			if (ch == '(') {
				depth++;
			} else if (ch == ')') {
				depth--;
			} else if (ch == ',' && depth == 0) {
				entries.add(value.substring(start, i));
				start = i + 1;
			}
		}
		// The last entry is always added, so "a," gives ["a", ""].
		entries.add(value.substring(start));
		return entries;
	}

	/**
	 * The variables of "MaskVariables", or with evaluate set, "on" or "off" for each of them.
	 */
	private static List<String> variableNames(String value, boolean evaluate) throws MaskParseException {
		List<String> entries = new ArrayList<>();
		for (String entry : split(value, ";")) {
			// Skipping blank entries lets the usual trailing ";" of "k=@1;o=&2;" add no empty row.
			if (entry.isBlank()) {
				continue;
			}
			Matcher m = VARIABLE.matcher(entry);
			if (!m.matches()) {
				throw new MaskParseException("Unexpected mask variable entry: " + entry);
			}
			// The number after "@" or "&" is only matched, not used; rows keep the written order.
			// " k = @1" gives "k", or "on" when evaluate is set.
			entries.add(evaluate ? ("@".equals(m.group(2)) ? "on" : "off") : m.group(1));
		}
		return entries;
	}
}
