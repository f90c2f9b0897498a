package jaltalio;

/**
 * The models could not be synchronized with MATLAB or the comparison could not be recomputed.
 */
public class ModelSyncException extends Exception {

	/**
	 * Checked, so callers must handle or declare it.
	 */
	public ModelSyncException(String message) {
		super(message);
	}

	public ModelSyncException(String message, Throwable cause) {
		super(message, cause);
	}
}
