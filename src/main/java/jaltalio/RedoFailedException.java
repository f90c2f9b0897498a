package jaltalio;

import javax.swing.undo.CannotRedoException;

/**
 * Thrown for an attempt to redo a merge edit which has failed.
 */
public class RedoFailedException extends CannotRedoException {
	/**
	 * Kept separately because CannotRedoException takes no message or cause.
	 */
	private final String message;
	private final Exception cause;

	public RedoFailedException(String message, Exception cause) {
		this.message = message;
		this.cause = cause;
	}

	public String getText() {
		return message;
	}
}
