/*
 * Exception for a failed delete; both constructors tag it with the delete action type and an
 * element type, one passing a message, the other wrapping a cause.
 */
package jaltalio;

/**
 * Top-level Exception thrown during a Delete operation.
 */
public class DeleteActionException extends MergeException {
	private final String message;

	public DeleteActionException(ElementType2 elementType, String message) {
		super(ActionType2.DELETE, elementType, message);

		this.message = null;
	}

	public DeleteActionException(ElementType2 elementType, String message,
			Throwable cause)
	{
		super(ActionType2.DELETE, elementType, cause);

		this.message = message;
	}
}
