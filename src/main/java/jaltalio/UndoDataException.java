package jaltalio;

/**
 * Thrown for undo data generation errors.
 */
public class UndoDataException extends Exception {
	/**
	 * Fixed user-facing text; it does not depend on the cause.
	 */
	public String getUndoErrorText() {
		return "Unable to create data for undoing. This problem usually happens "
				+ "when the open MATLAB session is manually closed.";
	}
}
