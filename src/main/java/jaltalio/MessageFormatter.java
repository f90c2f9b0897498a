package jaltalio;

import com.ibm.icu.text.MessageFormat;

/**
 * Formats message templates, looked up by key, with the ICU MessageFormat ({0} placeholders and
 * select patterns).
 */
abstract class MessageFormatter {

	/**
	 * Returns the template of the key.
	 *
	 * @throws java.util.MissingResourceException if there is none
	 */
	protected abstract String lookupTemplate(String key);

	/**
	 * Formats the template of the key with the arguments.
	 *
	 * @throws MessageParseException if the template is not a valid pattern
	 * @throws MessageFormatException if the arguments do not fit the pattern
	 */
	public String format(String key, String[] args) throws MessageParseException, MessageFormatException {
		// A missing key escapes as the unchecked MissingResourceException; only
		// IllegalArgumentException is wrapped.
		String template = lookupTemplate(key);
		MessageFormat format;
		try {
			// Parsing and formatting have separate try blocks, so the same
			// IllegalArgumentException maps to a parse or a format error by the step that threw
			// it.
			format = new MessageFormat(template);
		} catch (IllegalArgumentException e) {
			throw new MessageParseException(key, e);
		}
		try {
			return format.format(args);
		} catch (IllegalArgumentException e) {
			throw new MessageFormatException(key, e);
		}
	}
}
