package jaltalio;

/**
 * Counts of merged changes and conflicts by result, and of reviewed changes, for the status bar.
 * All counts are zero until a subclass fills them in.
 */
public class MergeStatistics {

	protected int okCount;
	protected int warningCount;
	protected int errorCount;
	/**
	 * Nothing here keeps totalCount equal to the sum of the three result counts; a subclass sets
	 * each count itself.
	 */
	protected int totalCount;
	protected int conflictOkCount;
	protected int conflictWarningCount;
	protected int conflictErrorCount;
	/**
	 * The conflict counts are kept apart from the change counts above and are set in the same way.
	 */
	protected int conflictTotalCount;
	/**
	 * The reviewed count is kept apart from the reviewable change and conflict counts below.
	 */
	protected int reviewedCount;
	protected int reviewableChangeCount;
	protected int reviewableConflictCount;

	public int getOkCount() {
		return okCount;
	}

	public int getWarningCount() {
		return warningCount;
	}

	public int getErrorCount() {
		return errorCount;
	}

	public int getTotalCount() {
		return totalCount;
	}

	public int getConflictOkCount() {
		return conflictOkCount;
	}

	public int getConflictWarningCount() {
		return conflictWarningCount;
	}

	public int getConflictErrorCount() {
		return conflictErrorCount;
	}

	public int getConflictTotalCount() {
		return conflictTotalCount;
	}

	public int getReviewedCount() {
		return reviewedCount;
	}

	public int getReviewableChangeCount() {
		return reviewableChangeCount;
	}

	public int getReviewableConflictCount() {
		return reviewableConflictCount;
	}
}
