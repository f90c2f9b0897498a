package jaltalio;

/**
 * Told when the message of a licence setup page changes.
 */
public interface MessageListener {

	/**
	 * @param message the new message, or null for none
	 * @param inputValid whether the page's input is valid
	 */
	void messageChanged(Message3 message, boolean inputValid);
}
