package jaltalio;

import java.util.HashMap;

import com.garravik.product.simmerge.l10n.messages.MessageKey;

/**
 * Undo edit for adding a Contributor Annotation into Merged model.
 */
public class AddAnnotationUndoEdit extends MergeEdit {
	private final String annotationName;

	/**
	 * Constructor.
	 * 
	 * @param srcAction
	 *           the action from which to derive the undo/redo action. Since this is an "Add" operation the undo
	 *           action deletes annotation and redo action adds annotation.
	 * @param ctMap
	 *           the model connection tracking data
	 * @param conn
	 *           the MATLAB connection
	 * @param annotationName
	 *           the annotation name in the source model
	 */
	public AddAnnotationUndoEdit(CopyAnnotationAction srcAction, HashMap ctMap,
			MatlabConnection2 conn, String annotationName)
	{
		super(conn, ctMap, srcAction);

		this.annotationName = annotationName;
	}

	@Override
	public void undo() {
		super.undo();

		// select target block
		showTargetBeforeChange();

		CopyAnnotationAction target = (CopyAnnotationAction) this.target;

		try {
			BlockPath addHandle = target.getAddedHandle();
			String annParent = ModelUtils.formatPath(addHandle.getParent());
			String annName = ModelUtils.toCharVectorLiteralFast(addHandle.getName());
			// The source model must be open before the MATLAB delete call.
			MergeUtils.applyOpenSystemPrecondition(engine, target.getSourceFile());

			String[] args = { annParent, annName, annotationName };
			engine.callFunction(FieldNames.errorFieldNames, "sm_delete_annotation", args);

			// Make sure function call was successful
			FileOpener.checkRunResult(engine, "sm_delete_annotation");
			status.addStatus(ExecutionStatus.EXECUTED_OK);

		} catch (Exception e) {
			UndoFailedException undoE = new UndoFailedException(
					LocalizedMessages.formatGlobal(MessageKey.unable_to_undo_merge_action) + target.getName(), e);
			status.addStatus(ExecutionStatus.EXECUTED_WITH_ERROR);
			status.addException(undoE);
			// Thrown after recording, so the mapping is kept when the undo fails.
			throw undoE;
		}

		// remove mapping for target block from ctMap
		blockMap.remove(target.getMemento());

		showElement(target);
	}
}
