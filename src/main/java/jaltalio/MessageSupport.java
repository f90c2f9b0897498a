package jaltalio;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Holds the message of a licence setup page and tells its listeners about changes. The input is
 * valid unless the message is an error.
 */
public class MessageSupport {

	/**
	 * A copy-on-write list lets a listener add or remove listeners while being told, without a
	 * ConcurrentModificationException; that notification still goes to the old list.
	 */
	private final List<MessageListener> listeners = new CopyOnWriteArrayList<MessageListener>();
	private Message3 message;

	public void addListener(MessageListener listener) {
		listeners.add(listener);
	}

	public void removeListener(MessageListener listener) {
		listeners.remove(listener);
	}

	public Message3 getMessage() {
		return message;
	}

	public boolean isInputValid() {
		// No message counts as valid input.
		return message == null || message.getType() != MessageType.ERROR;
	}

	/**
	 * @param notify whether the listeners are told
	 */
	public void setMessage(Message3 message, boolean notify) {
		this.message = message;
		// Without notify, the message is stored silently and listeners keep the state they were
		// last told.
		if (notify) {
			for (MessageListener listener : listeners) {
				listener.messageChanged(message, isInputValid());
			}
		}
	}

	/**
	 * Drops the message without telling the listeners.
	 */
	public void reset() {
		message = null;
	}
}
