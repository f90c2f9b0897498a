/*
 * Turns a raw license-server error string into a localized message. The digits after the first
 * whitespace-separated token are taken as the code, which maps to a specific message for 454 and
 * 703 and to a generic message carrying the code otherwise.
 */
package jaltalio;

import com.garravik.product.simmerge.l10n.messages.MessageKey;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ServerErrorMessage {
	/**
	 * For "ERR 454 seat limit", group 1 is "454"; a string with no digits right after the first
	 * whitespace gives no match.
	 */
	private static final Pattern codePattern = Pattern
			.compile("[^\\s]+\\s+(\\d+).*");

	/**
	 * Messages are translated once, at class load, so they use the locale in effect at that
	 * moment.
	 */
	private static final HashMap codeMessages = new HashMap();

	static {
		codeMessages.put("454", LocalizedMessages.translateGlobal(MessageKey.license_server_error_code_454));
		codeMessages.put("703", LocalizedMessages.translateGlobal(MessageKey.license_server_error_code_703));
	}

	private static String lookupMessage(String code) {
		String m = (String) codeMessages.get(code);
		return m != null ? m : genericMessage(code);
	}

	private static String extractErrorCode(String errorMessage) {
		if (errorMessage == null)
			return null;
		Matcher m = codePattern.matcher(errorMessage);
		if (m.matches()) {
			String code = m.group(1);
			return code;
		} else
			return null;
	}

	private static String genericMessage(String code) {
		return LocalizedMessages.formatGlobal(MessageKey.license_server_generic_message, code);
	}

	private final String rawMessage;
	private final String errorCode;
	private final String message;

	public ServerErrorMessage(String rawMessage) {
		super();
		this.rawMessage = rawMessage;
		this.errorCode = extractErrorCode(rawMessage);
		// When no code is found, errorCode is null and the generic message is formatted with null.
		this.message = lookupMessage(errorCode);
	}

	public String getMessage() {
		return message;
	}

}
