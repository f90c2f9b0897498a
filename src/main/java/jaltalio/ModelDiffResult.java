package jaltalio;

/**
 * The result of a model comparison: the comparison side built from the diff tree, with the
 * number of differences that failed to merge.
 */
public class ModelDiffResult extends ComparisonSide {

	public ModelDiffResult(DiffItem rootItem) {
		super(rootItem);
	}

	/**
	 * Number of items whose merge action failed.
	 */
	public int getErrorCount() {
		return countErrors(getRoot());
	}

	private int countErrors(DiffItem item) {
		MergeAction action = item.getMergeAction();
		// An item counts only when it has an action with a result whose status is
		// EXECUTED_WITH_ERROR; warnings and items not yet run count zero.
		int count = action != null && action.getResult() != null
				&& action.getResult().getStatus() == ExecutionStatus.EXECUTED_WITH_ERROR ? 1 : 0;
		// The recursion follows the tree, so the call depth equals the tree's depth.
		for (DiffItem child : item.getChildren()) {
			count += countErrors(child);
		}
		return count;
	}
}
