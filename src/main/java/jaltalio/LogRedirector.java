package jaltalio;

import java.io.PrintStream;

import org.slf4j.LoggerFactory;

import ch.qos.logback.classic.LoggerContext;

/**
 * Gives the standard error stream back when the program ends: {@link #restore(PrintStream)}
 * closes the log, so later output can only go to the stream it is given.
 */
public class LogRedirector {
	/** Standard error as it was when the program started. */
	private static final PrintStream ORIGINAL = System.err;

	private LogRedirector() {
	}

	public static PrintStream getOriginal() {
		return ORIGINAL;
	}

	/** Flushes and closes the log and makes the given stream standard error. */
	public static void restore(PrintStream stream) {
		((LoggerContext) LoggerFactory.getILoggerFactory()).stop();
		// The log is stopped first, so nothing logged later reaches the old stream; after this,
		// output goes only to the given stream.
		System.setErr(stream);
	}
}
