package jaltalio;

import javax.swing.undo.CannotUndoException;

/**
 * Thrown for an attempt to undo a merge edit which has failed.
 */
public class UndoFailedException extends CannotUndoException {
	/**
	 * Stored here because CannotUndoException has no message or cause constructor.
	 */
	private final String message;
	private final Exception cause;

	public UndoFailedException(String message, Exception cause) {
		this.message = message;
		this.cause = cause;
	}

	public UndoFailedException(String message) {
		this(message, null);
	}

	public String getText() {
		return message;
	}

	/**
	 * @see java.lang.Throwable#getCause
	 */
	@Override
	public synchronized Throwable getCause() {
		return cause;
	}
}
