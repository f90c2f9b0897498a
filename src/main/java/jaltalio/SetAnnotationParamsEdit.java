/*
 * Undoes annotation parameter changes. Undo collects the annotation's attributes from the action
 * and sends them to sm_set_annotation_params together with the parent path, the annotation name
 * and the owner kind. It then restores the saved name in UNDO mode. The status ends as OK, or as
 * an error with UndoFailedException.
 */
package jaltalio;

import java.util.HashMap;
import java.util.LinkedList;

import com.garravik.product.simmerge.l10n.messages.MessageKey;

public class SetAnnotationParamsEdit extends MergeEdit {
	/**
	 * Third argument to sm_set_annotation_params, placed before the parameter list.
	 */
	private final String ownerName;

	public SetAnnotationParamsEdit(UpdateAnnotationAction action,
			HashMap key, MatlabConnection2 engine, String ownerName) {
		super(engine, key, action);
		this.ownerName = ownerName;
	}

	public void undo() {
		super.undo();
		showTargetBeforeChange();
		UpdateAnnotationAction  action = (UpdateAnnotationAction) target;
		BlockPath targetIndex = action.getTargetIndex();

		// Both values are computed before the try block, so an exception here propagates unwrapped
		// and leaves the status unchanged.
		String blockPath = ModelUtils.formatPath(targetIndex.getParent());
		String blockName = ModelUtils.toCharVectorLiteralFast(targetIndex.getName());
		try {
			String[] args;
			MergeUtils.applyOpenSystemPrecondition(engine,
					action.getSourceFile());
			LinkedList<String> params = action.collectAttributes(true);
			// apply params
			if (!params.isEmpty()) {
				// (blockPath, blockName, kind, param (name, value)...)
				String[] paramArray = params.toArray(new String[params
						.size()]);
				// Three fixed arguments precede the parameters; for example, a list of four
				// entries gives seven arguments, and an empty list skips the call.
				args = new String[3 + paramArray.length];
				args[0] = blockPath;
				args[1] = blockName;
				args[2] = ownerName;
				// copy params
				System.arraycopy(paramArray, 0, args, 3, paramArray.length);
				engine.invoke(FieldNames.errorFieldNames,
						"sm_set_annotation_params", args);
				FileOpener.checkRunResult(engine, "sm_set_annotation_params");
			}

			// restore name
			AnnotationInfo nameValue = action.getNameValue();
			// The name is applied only when the action holds a saved name value, using UNDO mode
			// and the target index.
			if (nameValue != null) {
				BlockPath targetIndex2 = action.getTargetIndex();
				action.applyMergedValue(nameValue, ExecutionMode.UNDO,
						targetIndex2);
			}

			status.setStatus(ExecutionStatus.EXECUTED_OK);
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
