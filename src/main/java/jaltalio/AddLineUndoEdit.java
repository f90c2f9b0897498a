package jaltalio;

import java.util.HashMap;

import com.garravik.product.simmerge.l10n.messages.MessageKey;

/**
 * Undo command for adding a Contributor Line to the Merged model.
 */
public class AddLineUndoEdit extends MergeEdit {
	/**
	 * Constructor.
	 * 
	 * @param srcAction
	 *           the action from which this undo/redo edit is derived.
	 * @param ctMap
	 *           the model connection tracking data
	 * @param conn
	 *           the MATLAB connection
	 */
	public AddLineUndoEdit(CopyLineAction srcAction, HashMap ctMap, MatlabConnection2 conn) {
		super(conn, ctMap, srcAction);
	}

	@Override
	public void undo() {
		super.undo();

		// Current selection
		showTargetBeforeChange();

		CopyLineAction target = (CopyLineAction) this.target;

		try {
			MergeUtils.applyOpenSystemPrecondition(engine, target.getSourceFile());

			// The line lives in the target system, so its path comes from the target reference.
			BlockPath lineHandle = ModelUtils.resolveSystemPathIX(target.getTargetRef(), target.getTargetSystem());

			String targetItem = ModelUtils.formatPath(lineHandle);
			String sourceBlockName = ModelUtils.quotePathString(target.getTargetSource().getName());
			String destBlockName = ModelUtils.quotePathString(target.getTargetDest().getName());

			// sm_delete_line(targetItem,sourceBlockName,sourcePort,destBlockName,destPort)
			// always quote port/block names
			String[] args = { targetItem, sourceBlockName,
					StringEscaper.escape(target.getSourcePort(blockMap, engine)), destBlockName,
					StringEscaper.escape(target.getDestPort(blockMap, engine)) };
			engine.callFunction(FieldNames.errorFieldNames, "sm_delete_line", args);
			FileOpener.checkRunResult(engine, "sm_delete_line");
			status.addStatus(ExecutionStatus.EXECUTED_OK);

		} catch (Exception e) {
			UndoFailedException undoE = new UndoFailedException(
					LocalizedMessages.formatGlobal(MessageKey.unable_to_undo_merge_action) + target.getName(), e);
			status.addStatus(ExecutionStatus.EXECUTED_WITH_ERROR);
			status.addException(undoE);
			throw undoE;
		}

		// remove mapping for target line from ctMap
		blockMap.remove(target.getMemento());

		showElement(target);
	}
}
