/*
 * Undoes an overwrite by putting a saved copy back in place of the overwritten block. The saved
 * helper model must still exist in the engine; otherwise undo fails with a "data lost" message.
 * After sm_overwrite_block succeeds, the saved block name is restored and the children are merged
 * again. Parameters that could not be merged turn the result into a warning, and any failure
 * becomes UndoFailedException with an error status.
 */
package jaltalio;

import java.util.HashMap;

import com.garravik.product.simmerge.l10n.messages.MessageKey;

public class OverwriteBlockEdit extends MergeEdit {
	/**
	 * Name of the saved copy; it is passed as the first argument to sm_overwrite_block.
	 */
	private final String newBlockName;
	private final boolean forceOverwrite;

	public OverwriteBlockEdit(OverwriteBlockAction action, HashMap key,
			String newBlockName, MatlabConnection2 engine, boolean saveLinks) {
		super(engine, key, action);
		this.newBlockName = newBlockName;
		// The constructor's saveLinks value is stored here and sent as the third argument to
		// sm_overwrite_block.
		this.forceOverwrite = saveLinks;
	}

	public void undo() {
		super.undo();
		showTargetBeforeChange();
		OverwriteBlockAction action = (OverwriteBlockAction) target;
		try {
			MergeUndoManager ids = getContext();
			// This exception is thrown inside the try block, so the catch below wraps it in a
			// second UndoFailedException and sets the error status.
			if(!ids.getHelperModel().existsIn(engine)){
				throw new UndoFailedException(LocalizedMessages
						.translateGlobal(MessageKey.unable_to_undo_merge_action)
						+ action.getName()
						+ LocalizedMessages
								.translateGlobal(MessageKey.undo_data_was_lost));
			}
			// The saved copy goes back in place of the target's block: the action's source block,
			// which getContributor gives.
			String blockPath = ModelUtils.formatSourcePath(ModelUtils.resolveBlockPath(action
					.getSourceBlock(), action.getContributor()));
			MergeUtils.applyOpenSystemPrecondition(engine,
					action.getSourceFile());
			// Arguments are, in order: the copy name, the source block path, the force flag, and
			// two fixed true flags; the helper returns retValue, errorMsg and newDstBlockName.
			String[] args = new String[] { newBlockName, blockPath,
					Boolean.toString(forceOverwrite),
					Boolean.toString(true), Boolean.toString(true) };
			engine.invoke(new String[] { "retValue", "errorMsg",
					"newDstBlockName" }, "sm_overwrite_block", args);
			FileOpener.checkRunResult(engine, "sm_overwrite_block");

			// The name is restored only when a saved context exists; otherwise the name left by
			// the overwrite stays.
			AnnotationInfo nameValue = action.getSavedContext();
			if (nameValue != null) {
				BlockPath targetIndex = action.getTargetBlock2();
				BaseMergeAction.applyBlockName(action.getTarget(), nameValue.getName(),
						targetIndex);
			}

			status.setStatus(ExecutionStatus.EXECUTED_OK);
			// check those not merged, never overwrite EXECUTED_WITH_WARN
			String _status = action.mergeChildren(engine, true);
			// status is OK otherwise
			if (!_status.isEmpty()
					&& status.getStatus() != ExecutionStatus.EXECUTED_WITH_WARN) {
				// A non-empty list of unmerged children downgrades OK to a warning, and the list
				// goes into the status name message.
				status.setStatus(ExecutionStatus.EXECUTED_WITH_WARN);
				status.setName(LocalizedMessages.formatGlobal(
						MessageKey.msg_params_not_merged, _status));
			}
			
		} catch (Exception e) {
			UndoFailedException exc2 = new UndoFailedException(
					LocalizedMessages
							.translateGlobal(MessageKey.unable_to_undo_merge_action)
							+ action.getName(), e);
			status.setStatus(ExecutionStatus.EXECUTED_WITH_ERROR);
			status.setException(exc2);
			throw exc2;
		}
		// reset the action result and refresh its model
		applyEdit(action);
	}
}
