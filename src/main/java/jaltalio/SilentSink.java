package jaltalio;

import java.io.PrintStream;

/**
 * Message sink of the command line: it never opens a dialog. Information goes to standard output,
 * warnings and errors to standard error, without titles.
 */
public class SilentSink extends MessageHandler {
	@Override
	public boolean showError(String message, String title, String details, boolean modal) {
		print(System.err, message, details);
		// Reports the message as shown; title and modal are ignored.
		return true;
	}

	@Override
	public boolean showInfo(String message, String title, String details) {
		print(System.out, message, details);
		return true;
	}

	@Override
	public boolean showWarning(String message, String title, String details) {
		print(System.err, message, details);
		return true;
	}

	private static void print(PrintStream out, String message, String details) {
		// A null message or null details are skipped rather than printed as "null".
		if (message != null) {
			out.println(message);
		}
		if (details != null) {
			out.println(details);
		}
		// Flushes each message so it appears at once even when the stream is buffered.
		out.flush();
	}
}
