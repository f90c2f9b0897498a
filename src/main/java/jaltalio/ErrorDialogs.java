package jaltalio;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Reports messages to the user through the current sink (dialogs in the GUI, the console on the
 * command line) and logs each of them. An instance describes one message that can be built first
 * and shown later with {@link #show(ErrorDialogs)}.
 */
public class ErrorDialogs {
	private static final Logger LOG = LoggerFactory.getLogger(ErrorDialogs.class);

	/** The current sink; empty when messages go to the log only. */
	private static final List<MessageHandler> sinks = new CopyOnWriteArrayList<>();

	/**
	 * Public fields; create fills severity, message and title, while details stays null unless set
	 * directly.
	 */
	public MessageSeverity severity;
	public String message;
	public String title;
	public String details;

	/** Replaces the sink; null leaves only the log. */
	public static void setSink(MessageHandler sink) {
		// At most one sink is kept; the copy-on-write list lets the show methods iterate while the
		// sink is replaced.
		sinks.clear();
		if (sink != null) {
			sinks.add(sink);
		}
	}

	/** Returns a copy of the current sinks. */
	public static List getListeners() {
		// A snapshot: adding to or removing from it does not change the sinks.
		return new ArrayList(sinks);
	}

	/** Describes a message without showing it. */
	public static ErrorDialogs create(MessageSeverity severity, String message, String title) {
		ErrorDialogs dialog = new ErrorDialogs();
		dialog.severity = severity;
		dialog.message = message;
		dialog.title = title;
		return dialog;
	}

	public static ErrorDialogs create(MessageSeverity severity, String message) {
		return create(severity, message, null);
	}

	public static ErrorDialogs createWithTitle(MessageSeverity severity, String message, String title) {
		return create(severity, message, title);
	}

	/** Describes a message without showing it, like {@link #create(MessageSeverity, String, String)}. */
	public static ErrorDialogs show(MessageSeverity severity, String message, String title) {
		return create(severity, message, title);
	}

	/** Shows a message built by {@link #create(MessageSeverity, String, String)}. */
	public static void show(ErrorDialogs dialog) {
		// Any severity other than WARNING is shown as a modal error.
		if (dialog.severity == MessageSeverity.WARNING) {
			showWarning(dialog.message, dialog.title, dialog.details);
		} else {
			showError(dialog.message, dialog.title, dialog.details, true);
		}
	}

	public static void showError(String message, String title, String details, boolean modal) {
		// Logged before the sinks run, so the log has the message even with no sink or a sink that
		// throws.
		LOG.error(join(title, message, details));
		for (MessageHandler sink : sinks) {
			sink.showError(message, title, details, modal);
		}
	}

	public static void showError(String message, String title, String details) {
		showError(message, title, details, true);
	}

	public static void showError(String message, String title) {
		showError(message, title, null, true);
	}

	public static void showError(String message) {
		showError(message, null, null, true);
	}

	public static void showErrorWithOption(String message, String title, String details, boolean modal) {
		showError(message, title, details, modal);
	}

	public static void showErrorWithDetails(String message, String title, String details) {
		showError(message, title, details, true);
	}

	public static void showDetailedError(String message, String title, String details) {
		showError(message, title, details, true);
	}

	public static void showErrorDetails(String message, String title, String details) {
		showError(message, title, details, true);
	}

	public static void showTitledError(String message, String title) {
		showError(message, title, null, true);
	}

	public static void reportError(String message, String title) {
		showError(message, title, null, true);
	}

	public static void reportError(String message) {
		showError(message, null, null, true);
	}

	public static void showWarning(String message, String title, String details) {
		LOG.warn(join(title, message, details));
		for (MessageHandler sink : sinks) {
			sink.showWarning(message, title, details);
		}
	}

	public static void showWarning(String message, String title) {
		showWarning(message, title, null);
	}

	public static void showWarning(String message) {
		showWarning(message, null, null);
	}

	public static void showInfo(String message, String title) {
		LOG.info(join(title, message, null));
		for (MessageHandler sink : sinks) {
			sink.showInfo(message, title, null);
		}
	}

	public static void showInfo(String message) {
		showInfo(message, null);
	}

	public static void showInformation(String message, String title) {
		showInfo(message, title);
	}

	public static void showMessage(String message, String title) {
		showInfo(message, title);
	}

	public static void display(String message, String title) {
		showInfo(message, title);
	}

	/**
	 * Turns plain text into HTML for a message dialog: special characters are escaped and line
	 * breaks become &lt;br&gt;. Text that already starts with &lt;html&gt; is returned unchanged.
	 */
	public static String toDialogText(String text) {
		// Case-insensitive check of the first six characters, so text starting with <HTML> also
		// passes through unescaped.
		if (text.regionMatches(true, 0, "<html>", 0, 6)) {
			return text;
		}
		// Escaping comes before the line break replacement, so the inserted br tags are not
		// escaped themselves.
		return "<html>" + TextUtil.escapeHtml(text).replace("\n", "<br>") + "</html>";
	}

	public static String wrapText(String text) {
		return toDialogText(text);
	}

	public static String toHtml(String text) {
		return toDialogText(text);
	}

	private static String join(String title, String message, String details) {
		StringBuilder sb = new StringBuilder();
		// A null title or details is left out; title "Save", message "Failed", details "disk"
		// gives "Save: Failed (disk)".
		if (title != null) {
			sb.append(title).append(": ");
		}
		// A null message is written as "null" by StringBuilder.
		sb.append(message);
		if (details != null) {
			sb.append(" (").append(details).append(')');
		}
		return sb.toString();
	}
}
