package jaltalio;

/**
 * A destination for the messages reported through {@link ErrorDialogs}: dialogs, the console, or
 * the log only. Each method returns true when the message was presented.
 */
public abstract class MessageHandler {
	/**
	 * Only errors take a modal flag.
	 */
	public abstract boolean showError(String message, String title, String details, boolean modal);

	public abstract boolean showInfo(String message, String title, String details);

	public abstract boolean showWarning(String message, String title, String details);
}
