package jaltalio;

import java.util.HashMap;

import com.garravik.product.simmerge.l10n.messages.MessageKey;

/**
 * Undo command for adding a Contributor Block into Merged model.
 */
public class AddBlockUndoEdit extends MergeEdit {

	/**
	 * Constructor.
	 * 
	 * @param srcAction
	 *           the action from which to derive the undo/redo action. Since this is an "Add" operation
	 *           the undo action deletes block and redo action adds block.
	 * @param ctMap
	 *           the model connection tracking data
	 * @param conn
	 *           the MATLAB connection
	 */
	public AddBlockUndoEdit(CopyBlockAction srcAction, HashMap ctMap, MatlabConnection2 conn) {
		super(conn, ctMap, srcAction);
	}

	@Override
	public void undo() {
		super.undo();

		// select target block
		showTargetBeforeChange();

		CopyBlockAction target = (CopyBlockAction) this.target;

		String blockPath = ModelUtils.formatSourcePath(target.getAddedHandle());

		try {
			MergeUtils.applyOpenSystemPrecondition(engine, target.getSourceFile());

			// Must match the flag used when deleting, so MATLAB treats the block the same way.
			boolean isDeletedSystem = MergeUtils.isSystemChange(getTargetElement().getDiffItem());

			// sm_delete_block(blockPath, isDeletedSystem)
			String[] args = { blockPath, Boolean.toString(isDeletedSystem) };
			engine.callFunction(FieldNames.errorFieldNames, "sm_delete_block", args);
			FileOpener.checkRunResult(engine, "sm_delete_block");
			status.addStatus(ExecutionStatus.EXECUTED_OK);

			Block child = target.getContributorBlock();
			// Deleting a port that sits beside other merged changes may renumber ports, so the
			// user is told.
			if (ModelUtils.isPortOrOutport(child) && hasRelatedChild((MergeAction2) target)) {
				status.addMessage(LocalizedMessages.formatGlobal(MessageKey.potential_port_number_change));
			}

		} catch (Exception e) {
			UndoFailedException undoE = new UndoFailedException(
					LocalizedMessages.formatGlobal(MessageKey.unable_to_undo_merge_action) + target.getName(), e);
			status.addStatus(ExecutionStatus.EXECUTED_WITH_ERROR);
			status.addException(undoE);
			throw undoE;
		}

		// remove mapping for target block from ctMap
		blockMap.remove(target.getMemento());

		showElement(target);
	}
}
