/*
 * Drains a queue of Message objects on its own thread and sends each one until the END sentinel
 * arrives.
 */
package jaltalio;

import java.util.concurrent.BlockingQueue;

class MessageConsumer implements Runnable {
	private BlockingQueue queue;

	public MessageConsumer(BlockingQueue queue) {
		this.queue = queue;
	}

	@Override
	public void run() {
		while (true) {
			try {
				Message message = (Message) this.queue.take();
				// This is an identity comparison, so only the shared END instance stops the loop.
				if (Message.END == message) {
					Util.logMessage("Consumer: Consuming Done");
					return;
				}
				consume(message);
			} catch (InterruptedException ex) {
				Util.logException(ex);
			}
		}
	}

	private void consume(Message message) {
		try {
			// Until a check-in has set the sid, every other message is dropped, not requeued; send
			// failures are logged and consumption continues.
			if (message instanceof CheckInMessage
					|| !LicenseState.getInstance().isValueUnset()) {
				Util.logMessage("Consumer: Consuming Message "
						+ message.getText());
				message.send();
			}
		} catch (Exception ex) {
			Util.logException(ex);
		}
	}
}
