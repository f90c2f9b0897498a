/*
 * A thread whose body is a MessageConsumer draining the given queue.
 */
package jaltalio;

import java.util.concurrent.BlockingQueue;

public class MessageQueueThread extends Thread {
	public MessageQueueThread(BlockingQueue queue) {
		super(new MessageConsumer(queue));
	}
}
