package jaltalio;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.garravik.product.simmerge.ModelListener;

/**
 * Sends usage messages to the usage server on a background thread. The server is the URL in the
 * system property {@value #SERVER_PROPERTY}, empty by default; without it nothing is sent. A
 * server that cannot be reached only costs a log line per message.
 */
public class UsageReporter {
	private static final Logger LOG = LoggerFactory.getLogger(UsageReporter.class);

	/** System property holding the base URL of the usage server. */
	public static final String SERVER_PROPERTY = "com.jaltalio.usage.server";

	private static final int TIMEOUT_MILLIS = 10000;

	/**
	 * Unbounded queue whose only reader is the consumer thread. While no consumer runs, enqueue
	 * drops messages, so nothing piles up when reporting is off.
	 */
	private static final BlockingQueue queue = new LinkedBlockingQueue();
	/**
	 * Guarded by the class lock. It is null before start, when no server is set, and after finish.
	 */
	private static Thread consumer = null;

	private UsageReporter() {
	}

	private static String getServer() {
		return System.getProperty(SERVER_PROPERTY, "").trim();
	}

	/** Starts the thread that sends the queued messages, if a server is set. */
	public static synchronized void start() {
		// The server is checked only here. Without one no thread starts, and every later message
		// is dropped by enqueue.
		if (getServer().isEmpty()) {
			LOG.info("No usage server set (" + SERVER_PROPERTY + "); usage reporting is off");
			return;
		}
		// A second start keeps the thread already running.
		if (consumer == null) {
			consumer = new Thread(new MessageConsumer(queue), "UsageReporter");
			// A daemon thread never keeps the JVM alive. finish gives the queue a bounded time to
			// drain.
			consumer.setDaemon(true);
			consumer.start();
		}
	}

	/** Asks the server for a session id; the other messages are sent only once it has one. */
	public static void checkIn() {
		enqueue(new CheckInMessage());
	}

	/** Reports the program version, edition and MATLAB installations. */
	public static void sendUsage() {
		enqueue(LicenseReporter.getInstance().createDataBatch1Report());
	}

	/** Reports the user, the host and the license in use. */
	public static void sendStatus() {
		enqueue(LicenseReporter.getInstance().createUserHostInfoReport());
	}

	/** Reports one comparison; base is null for a two-way comparison. */
	public static void sendMergeInfo(ModelListener mode, ModelDocument base, ModelDocument target,
			ModelDocument contributor) {
		enqueue(LicenseReporter.getInstance().createDataBatch2Report(mode, base, target, contributor));
	}

	/** Reports that a report of the given type was made; each type once per run. */
	public static void sendReport(ReportType type) {
		enqueue(LicenseReporter.getInstance().createReport(type));
	}

	/** Ends the session: no message is queued after this one. */
	public static synchronized void checkOut() {
		if (consumer != null) {
			// END is queued only while a consumer exists, since without one nothing would read it.
			queue.add(Message.END);
		}
	}

	/** Waits a short while for the queued messages to be sent. */
	public static void finish() {
		Thread t;
		// Clearing the field under the lock makes later enqueue calls drop their messages. The
		// join happens outside the lock so senders are not blocked while waiting.
		synchronized (UsageReporter.class) {
			t = consumer;
			consumer = null;
		}
		if (t != null) {
			try {
				// Waits at most 10 s. The thread may still be sending afterwards.
				t.join(TIMEOUT_MILLIS);
			} catch (InterruptedException e) {
				LOG.info("Interrupted while sending usage messages");
			}
		}
	}

	/** Opens a POST request to the given path of the usage server. */
	static HttpURLConnection openConnection(String path) throws IOException {
		// The path is appended to the server text unchanged, so the two must join into a valid
		// URL.
		HttpURLConnection connection = (HttpURLConnection) new URL(getServer() + path).openConnection();
		// Connecting and reading are each bounded by 10 s.
		connection.setConnectTimeout(TIMEOUT_MILLIS);
		connection.setReadTimeout(TIMEOUT_MILLIS);
		connection.setRequestMethod("POST");
		connection.setDoOutput(true);
		connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		return connection;
	}

	private static synchronized void enqueue(Message message) {
		// Synchronized with finish, so nothing is queued once the consumer is cleared. A null
		// message is also dropped.
		if (message != null && consumer != null) {
			queue.add(message);
		}
	}
}
