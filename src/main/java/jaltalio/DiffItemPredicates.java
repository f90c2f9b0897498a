package jaltalio;

public class DiffItemPredicates {

	/** Check if a DiffItem represents a change */
	public static boolean isChanged(DiffItem item) {
		return item.getChangeSet().getOriginalChangeType() != ChangeKind2.UNCHANGED;
	}

	/** Check if DiffItem is marked as to be executed (but not yet executed) */
	public static boolean isPendingExecution(DiffItem item) {
		MergeAction action = item.getMergeAction();
		if (action != null) {
			ExecutionResult result = action.getResult();
			if (result != null) {
				// Pending means not yet executed and with nothing unresolved; a null result counts
				// as not pending.
				return result.getStatus() == ExecutionStatus.NONEXECUTED && !MergeUtils.hasUnresolvedAction(item);
			}
		}
		return false;
	}

	public static boolean isActionable(DiffItem item) {
		return item.getMergeAction() != null && !MergeUtils.hasUnresolvedAction(item);
	}

	/**
	 * Check if DiffItem can be modified.
	 *
	 * @return true if the DiffItem is modifiable, false otherwise
	 */
	public static boolean isModifiable(DiffItem item) {
		return (isActionable(item) && !MergeUtils.isSourceUnchanged(item));
	}

	public static boolean isPendingModifiable(DiffItem item) {
		return isPendingExecution(item) && !MergeUtils.isSourceUnchanged(item);
	}

	/** Check if the DiffItem represents supported type of model element */
	public static boolean hasSupportedElement(DiffItem item) {
		if (item.getChangeSet() == null) {
			return false;
		}
		ModelElement leftSrcElement = item.getChangeSet().getSourceElement();
		ModelElement rightSrcElement = item.getChangeSet().getTargetElement();
		// The source element is preferred; the target is the fallback when the source is absent.
		ModelElement srcElement = leftSrcElement != null ? leftSrcElement : rightSrcElement;
		return (srcElement != null && ElementHandlerFactory.isSupported(srcElement));
	}

	public static boolean isAncestor(DiffItem ancestor, DiffItem child) {
		// Starts at the parent, so an item is never its own ancestor.
		for (DiffItem item = child.getParent(); item != null; item = item.getParent()) {
			if (ancestor == item) {
				return true;
			}
		}
		return false;
	}

	public static boolean isExecutedSuccessfully(DiffItem item) {
		MergeAction action = item.getMergeAction();
		if (action != null) {
			ExecutionStatus status = action.getResult().getStatus();
			if ((status == ExecutionStatus.EXECUTED_OK) || (status == ExecutionStatus.EXECUTED_WITH_WARN)) {
				return true;
			}
		}
		return false;
	}

}
