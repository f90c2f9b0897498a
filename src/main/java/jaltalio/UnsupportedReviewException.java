package jaltalio;

/**
 * Thrown when a review source is neither a file comparison nor a peer review.
 */
public class UnsupportedReviewException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public UnsupportedReviewException() {
		super("Unsupported review source");
	}
}
