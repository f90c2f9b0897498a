package jaltalio;

import java.util.ArrayList;
import java.util.List;

/**
 * The messages of one validation and whether the input, its file part and its subsystem part are
 * valid. The validators fill the fields.
 */
public class ValidationResult {
	/**
	 * Package-private so the validators add messages and clear the flags directly.
	 */
	final List<ValidationMessage> messages = new ArrayList<>();
	boolean valid = true;
	boolean fileValid = true;
	boolean subsystemValid = true;

	public boolean isValid() {
		return valid;
	}

	/**
	 * The message with the highest priority, or null when there is none.
	 */
	public ValidationMessage getMessage() {
		ValidationMessage top = null;
		for (ValidationMessage message : messages) {
			// A strict greater-than, so among equal priorities the first message added wins. An
			// empty list gives null.
			if (top == null || message.getPriority() > top.getPriority()) {
				top = message;
			}
		}
		return top;
	}
}
