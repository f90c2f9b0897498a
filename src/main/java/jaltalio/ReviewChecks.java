package jaltalio;

/**
 * Review rules for peer review sessions.
 */
class ReviewChecks {

	/**
	 * Holds only static helpers.
	 */
	private ReviewChecks() {
	}

	/**
	 * True when the item's audit record holds review data, so the peer review file must be
	 * updated to keep it.
	 */
	static boolean needsReview(DiffItem item) {
		return AuditUtils.hasReviewData(item);
	}
}
