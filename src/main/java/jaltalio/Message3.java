package jaltalio;

/**
 * A message of a licence setup page: its type and text.
 */
public class Message3 {

	private final MessageType type;
	private final String text;

	/**
	 * Nothing is checked here; a null type makes MessageSupport treat the input as valid.
	 */
	public Message3(MessageType type, String text) {
		this.type = type;
		this.text = text;
	}

	public MessageType getType() {
		return type;
	}

	public String getText() {
		return text;
	}
}
