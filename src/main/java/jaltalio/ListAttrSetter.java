package jaltalio;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Sets the parameters of a block's "List" section (the element list of a bus element port) in
 * MATLAB.
 */
class ListAttrSetter {

	private static final Logger log = LoggerFactory.getLogger(ListAttrSetter.class);

	private final ChildChange list;
	private final boolean isDst;

	/**
	 * @param list the changed "List" section
	 * @param isDst true to take the target side's values, false for the source side's
	 */
	ListAttrSetter(ChildChange list, boolean isDst) {
		this.list = list;
		this.isDst = isDst;
	}

	/** Sets the section's parameters on the block; returns the names of those MATLAB refused, separated by spaces. */
	String setListParams(MatlabConnection2 conn, String blockPath) {
		StringBuilder failed = new StringBuilder();
		for (AttributeChange change : (List<AttributeChange>) list.getAttributes()) {
			// A side with no value for the parameter leaves it unset on the block.
			String value = isDst ? change.getTargetValue() : change.getSourceValue();
			if (value != null) {
				try {
					// blockPath is inserted unquoted, so it must already be a MATLAB expression,
					// such as a quoted path.
					conn.eval("set_param(" + blockPath + ", " + StringEscaper.quote(change.getName()) + ", "
							+ StringEscaper.quote(value) + ");");
				} catch (MatlabException e) {
					// One refused parameter does not stop the rest; its name is collected instead.
					log.warn("Unable to set list parameter " + change.getName() + " of " + blockPath, e);
					failed.append(change.getName()).append(' ');
				}
			}
		}
		// Trimming drops the trailing space; an empty string means every parameter was set.
		return failed.toString().trim();
	}
}
