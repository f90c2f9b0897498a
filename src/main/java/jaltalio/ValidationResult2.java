package jaltalio;

/**
 * A problem a validator found in an input: its severity and the message for the user.
 */
public class ValidationResult2 {

	/**
	 * Immutable. A validator returns one of these for a problem and null when the value passes.
	 */
	private final MessageType severity;
	private final String text;

	public ValidationResult2(MessageType severity, String text) {
		this.severity = severity;
		this.text = text;
	}

	public MessageType getSeverity() {
		return severity;
	}

	public String getText() {
		return text;
	}
}
