/*
 * Undoes changes to a subsystem block's parameters. Undo sends the collected parameters to
 * sm_set_block_params, restores the saved name, and optionally copies UserData from the owner
 * block. It then sets the status and merges the children again. A port-type target with recorded
 * related actions gets a note about port numbering, unmerged parameters turn the status into a
 * warning, and the mask is overwritten from the owner when the action asks for it.
 */
package jaltalio;

import java.util.HashMap;
import java.util.LinkedList;

import com.garravik.product.simmerge.l10n.messages.MessageKey;

public class SetBlockParamsEdit extends MergeEdit {
	private final String ownerName;

	public SetBlockParamsEdit(UpdateSubsystemBlockAction action,
			HashMap key, MatlabConnection2 engine, String ownerName) {
		super(engine, key, action);
		this.ownerName = ownerName;
	}

	public void undo() {
		super.undo();
		showTargetBeforeChange();
		UpdateSubsystemBlockAction action = (UpdateSubsystemBlockAction) target;
		try {
			String[] args;
			MergeUtils.applyOpenSystemPrecondition(engine,
					action.getSourceFile());
			LinkedList<String> params = action.collectParams(true);
			// apply params
			if (!params.isEmpty()) {
				// (blockPath, param (name, value)...)
				String[] paramArray = params.toArray(new String[params
						.size()]);
				// The target path is the only fixed argument; for example, four parameter entries
				// give five arguments, and an empty list skips the call entirely.
				args = new String[1 + paramArray.length];
				args[0] = ModelUtils.formatSourcePath(action
						.getTargetIndex());
				// copy params
				System.arraycopy(paramArray, 0, args, 1, paramArray.length);
				// Unlike the other parameter helpers, this call also returns newDstBlockName.
				String[] outputs = new String[] { "retValue", "errorMsg",
						"newDstBlockName" };
				engine.invoke(outputs, "sm_set_block_params", args);
				FileOpener.checkRunResult(engine, "sm_set_block_params");
			}

			// restore name
			AnnotationInfo nameValue = action.getNameValue();
			if (nameValue != null) {
				BlockPath targetIndex = action.getTargetIndex();
				// The name is restored in UNDO mode only when a saved name exists.
				action.applyName(nameValue.getName(), ExecutionMode.UNDO,
						targetIndex);
			}

			// copy user data param when present only
			if (action.hasUserData()) {
				String pName = StringEscaper.quote("UserData");
				// The value is the MATLAB expression text get_param(ownerName, 'UserData'), so the
				// UserData is read from the owner block rather than passed as a literal.
				String pValue = "get_param(" + ownerName + ", " + pName + ")";
				String blockPath1 = ModelUtils.formatSourcePath(action
						.getTargetIndex());
				engine.setParam(blockPath1, "UserData", pValue,
						action.getSourceBlock2().getHandle());
			}

			status.setStatus(ExecutionStatus.EXECUTED_OK);
			// The note is added only for port-type targets whose dependencies or dependents
			// include a recorded action type; it sets the description, not the status.
			if (ModelUtils.isPortOrOutport(action.getTargetBlock3())
					&& hasRelatedChild(action)) {
				status.setDescription(LocalizedMessages
						.translateGlobal(MessageKey.potential_port_number_change));
			}
			// check those not merged, never overwrite EXECUTED_WITH_WARN
			String _status = action.mergeChildren(engine, true);
			// status is OK otherwise
			if (!_status.isEmpty()
					&& status.getStatus() != ExecutionStatus.EXECUTED_WITH_WARN) {
				// A non-empty list of unmerged children changes the status to a warning and puts
				// the list into the status name.
				status.setStatus(ExecutionStatus.EXECUTED_WITH_WARN);
				status.setName(LocalizedMessages.formatGlobal(
						MessageKey.msg_params_not_merged, _status));
			}
			// The mask is checked and overwritten last, after the status has already been set.
			if (action.needsMaskUpdate(engine)) {
				String blockPath1 = ModelUtils.formatSourcePath(action
						.getTargetIndex());
				action.overwriteMask(blockPath1, ownerName, engine);
			}
		} catch (Exception e) {
			UndoFailedException exc2 = new UndoFailedException(
					LocalizedMessages.translateGlobal(MessageKey.unable_to_undo_merge_action)
							+ action.getName(), e);
			status.setStatus(ExecutionStatus.EXECUTED_WITH_ERROR);
			status.setException(exc2);
			throw exc2;
		}
		// reset the action result and refresh its model
		applyEdit(action);
	}
}
