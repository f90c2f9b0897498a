package jaltalio;

/**
 * The counts of a comparison result that the window shows and uses to enable its navigation: the
 * numbers of elements, differences and conflicts, how many of them are filtered out or resolved,
 * how merges ended and how much was reviewed. {@link #recount()} counts again after merges,
 * filtering or reviews.
 */
public class DiffResultState extends MergeStatistics {

	private final ModelDiffResult result;

	private int elementCount;
	private int differenceCount;
	private int conflictCount;
	private int filteredCount;
	private int filteredConflictCount;
	private int resolvedCount;
	private int resolvedConflictCount;

	/**
	 * @param result the result, or null when there is none; all counts are then zero
	 */
	public DiffResultState(ModelDiffResult result) {
		this.result = result;
		recount();
	}

	public ModelDiffResult getResult() {
		return result;
	}

	/** Counts everything again from the items of the result. */
	public void recount() {
		// Every count, the inherited merge and review counts included, starts again from zero, so
		// recount can run repeatedly without adding to earlier totals.
		elementCount = differenceCount = conflictCount = 0;
		filteredCount = filteredConflictCount = resolvedCount = resolvedConflictCount = 0;
		okCount = warningCount = errorCount = totalCount = 0;
		conflictOkCount = conflictWarningCount = conflictErrorCount = conflictTotalCount = 0;
		reviewedCount = reviewableChangeCount = reviewableConflictCount = 0;
		// No result or no root leaves every count at zero.
		if (result != null && result.getRoot() != null) {
			count(result.getRoot());
		}
	}

	private void count(DiffItem item) {
		// Every item is an element, changed or not, the root included.
		elementCount++;
		boolean conflict = item.isConflict();
		if (DiffItemPredicates.isChanged(item)) {
			differenceCount++;
			// A filtered change counts only as filtered, even when it is resolved, so the filtered
			// and resolved counts never overlap.
			if (item.isInactive()) {
				filteredCount++;
			} else if (item.isResolved()) {
				resolvedCount++;
			}
		}
		// Counted whether or not the item is also a change, so one item can add to both the
		// difference and the conflict counts.
		if (conflict) {
			conflictCount++;
			if (item.isInactive()) {
				filteredConflictCount++;
			} else if (item.isResolved()) {
				resolvedConflictCount++;
			}
		}
		countMerge(item, conflict);
		countReview(item, conflict);

		// A null children array marks a leaf.
		DiffItem[] children = item.getChildren();
		if (children != null) {
			for (DiffItem child : children) {
				count(child);
			}
		}
	}

	private void countMerge(DiffItem item, boolean conflict) {
		MergeAction action = item.getMergeAction();
		if (action == null) {
			return;
		}
		// An action that has not run has no status, so it adds to the total but not to the ok,
		// warning or error counts.
		ExecutionStatus status = action.getResult() == null ? null : action.getResult().getStatus();
		if (conflict) {
			conflictTotalCount++;
			if (status == ExecutionStatus.EXECUTED_OK) {
				conflictOkCount++;
			} else if (status == ExecutionStatus.EXECUTED_WITH_WARN) {
				conflictWarningCount++;
			} else if (status == ExecutionStatus.EXECUTED_WITH_ERROR) {
				conflictErrorCount++;
			}
		} else {
			totalCount++;
			if (status == ExecutionStatus.EXECUTED_OK) {
				okCount++;
			} else if (status == ExecutionStatus.EXECUTED_WITH_WARN) {
				warningCount++;
			} else if (status == ExecutionStatus.EXECUTED_WITH_ERROR) {
				errorCount++;
			}
		}
	}

	private void countReview(DiffItem item, boolean conflict) {
		// Only items with an audit record are reviewable; a missing or unreviewed entry adds to
		// the reviewable count only.
		if (!AuditUtils.hasRecord(item)) {
			return;
		}
		if (conflict) {
			reviewableConflictCount++;
		} else {
			reviewableChangeCount++;
		}
		AuditEntry entry = AuditManager.getInstance().getAudit(item);
		if (entry != null && entry.isReviewed()) {
			reviewedCount++;
		}
	}

	public int getElementCount() {
		return elementCount;
	}

	public int getDifferenceCount() {
		return differenceCount;
	}

	public int getConflictCount() {
		return conflictCount;
	}

	public int getFilteredCount() {
		return filteredCount;
	}

	public int getFilteredConflictCount() {
		return filteredConflictCount;
	}

	public int getResolvedCount() {
		return resolvedCount;
	}

	public int getResolvedConflictCount() {
		return resolvedConflictCount;
	}
}
