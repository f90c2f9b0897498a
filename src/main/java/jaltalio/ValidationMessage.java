package jaltalio;

/**
 * One message of a validation: its severity, category, priority (higher wins when only one is
 * shown) and localized text.
 */
public class ValidationMessage {
	private final MessageSeverity severity;
	private final MessageCategory category;
	/**
	 * Compared by ValidationResult.getMessage. When priorities are equal, the message added first
	 * is kept.
	 */
	private final int priority;
	private final String text;

	public ValidationMessage(MessageSeverity severity, MessageCategory category, int priority, String text) {
		this.severity = severity;
		this.category = category;
		this.priority = priority;
		this.text = text;
	}

	public MessageSeverity getSeverity() {
		return severity;
	}

	public MessageCategory getCategory() {
		return category;
	}

	public int getPriority() {
		return priority;
	}

	public String getText() {
		return text;
	}

	@Override
	public String toString() {
		// Meant for logs; the user sees getText alone.
		return severity + " " + category + ": " + text;
	}
}
