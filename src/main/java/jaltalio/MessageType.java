package jaltalio;

/**
 * The kind of a message shown to the user, which decides its icon.
 */
public enum MessageType {
	/**
	 * Only ERROR makes MessageSupport report the input invalid.
	 */
	ERROR, WARNING, INFO
}
