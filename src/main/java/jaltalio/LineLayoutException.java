package jaltalio;

/**
 * MATLAB could not lay out a merged line.
 */
public class LineLayoutException extends MergeFailure {

	/**
	 * Both arguments are passed to MergeFailure unchanged.
	 */
	public LineLayoutException(String function, String reason) {
		super(function, reason);
	}
}
