package jaltalio;

/**
 * Thrown when compared data contradict the assumptions of the comparison, such as attribute keys
 * without a consistent order.
 */
public class DiffConsistencyException extends RuntimeException {
	/**
	 * Unchecked, so comparison code can throw it without declaring it.
	 */
	private static final long serialVersionUID = 1L;

	public DiffConsistencyException(String message) {
		super(message);
	}
}
