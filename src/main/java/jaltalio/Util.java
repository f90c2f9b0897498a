package jaltalio;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Stream copying and logging for the usage reporting classes.
 */
class Util {
	/**
	 * Uses the UsageReporter logger name so all usage reporting output is filtered together.
	 */
	private static final Logger LOG = LoggerFactory.getLogger("jaltalio.UsageReporter");

	private Util() {
	}

	static void copyStream(InputStream in, OutputStream out) throws IOException {
		in.transferTo(out);
	}

	static void logMessage(String message) {
		LOG.debug(message);
	}

	static void logException(Exception ex) {
		// Logs the exception text only, without the stack trace; logError keeps the trace.
		LOG.info("Usage reporting: " + ex);
	}

	static void logError(String message, Exception ex) {
		LOG.warn(message, ex);
	}
}
