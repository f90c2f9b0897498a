package jaltalio;

import java.io.File;
import java.util.HashMap;

/**
 * A change that cannot be merged because the element that would hold it is missing from the
 * merged model; merging that element first unblocks it.
 */
public abstract class BlockedMergeAction extends MergeAction2 {


	public BlockedMergeAction(DiffItem diffItem, File sourceFile, File targetFile, ActionType type, ModelElement element) {
		super(diffItem, sourceFile, targetFile, type);
	}

	/** Always fails: there is nothing in the merged model to apply the change to. */
	@Override
	public void execute(HashMap ctMap, MatlabConnection2 conn, ExecutionMode mode) {
		// The action never applies its change, so every run ends with an error.
		resetState();
		result.setStatus(ExecutionStatus.EXECUTED_WITH_ERROR);
		// The exception carries only this action's name; the action and element types are reported
		// as unknown.
		result.setException(new MergeException(ActionType2.UNKNOWN, ElementType2.UNKNOWN, getName()));
	}

	/**
	 * Nothing was applied, so there is nothing to undo.
	 */
	@Override
	public boolean isUndoable() {
		return false;
	}
}
