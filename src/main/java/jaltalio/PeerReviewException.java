/*
 * Checked error raised while building or reading peer review data, with an optional cause.
 */
package jaltalio;

public class PeerReviewException extends Exception {

	public PeerReviewException(String message) {
		super(message);
	}

	public PeerReviewException(String message, Exception orig) {
		super(message, orig);
	}
}
