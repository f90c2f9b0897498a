package jaltalio;

/**
 * Thrown when a Stateflow object of a compared model cannot be found in the model open in MATLAB.
 */
public class StateflowLookupException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	/**
	 * Unchecked, so callers need not declare it.
	 */
	public StateflowLookupException(String message) {
		super(message);
	}
}
