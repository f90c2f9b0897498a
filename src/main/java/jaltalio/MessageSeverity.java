package jaltalio;

/**
 * How serious a validation message is; an ERROR makes the checked input invalid.
 */
public enum MessageSeverity {
	/**
	 * Declared from most to least serious, so ERROR has the lowest ordinal.
	 */
	ERROR, WARNING, INFO
}
