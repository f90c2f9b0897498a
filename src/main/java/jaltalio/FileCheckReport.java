package jaltalio;

/**
 * The result of checking a file with a {@link FileValidator}; its alert is the message with the
 * highest priority.
 */
public class FileCheckReport extends ValidationResult {

	/**
	 * Any message counts as an alert, whatever its priority.
	 */
	public boolean hasAlert() {
		return !messages.isEmpty();
	}

	public ValidationMessage getAlert() {
		return getMessage();
	}
}
