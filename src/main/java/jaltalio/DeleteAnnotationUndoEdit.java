package jaltalio;

import java.util.HashMap;

import com.garravik.product.simmerge.l10n.messages.MessageKey;

/**
 * Undo edit for an annotation deleted in the Target model.
 */
public class DeleteAnnotationUndoEdit extends MergeEdit {
	private final String annotationPath;
	private final String annotationValue;

	public DeleteAnnotationUndoEdit(DeleteAnnotationAction srcAction, HashMap ctMap, String pathString,
			String annotationValue, MatlabConnection2 conn)
	{
		super(conn, ctMap, srcAction);

		this.annotationPath = pathString;
		this.annotationValue = annotationValue;
	}

	/** @see javax.swing.undo.CompoundEdit#undo */
	@Override
	public void undo() {
		super.undo();

		showTargetBeforeChange();

		DeleteAnnotationAction target = (DeleteAnnotationAction) this.target;

		// undo action to be performed
		try {
			// check that helper model exists; if not then throw an
			// exception
			if (!getContext().getHelperModel().existsIn(engine)) {
				String msg = LocalizedMessages.formatGlobal(MessageKey.unable_to_undo_merge_action) + target.getName()
						+ LocalizedMessages.formatGlobal(MessageKey.undo_data_was_lost);
				throw new UndoFailedException(msg);
			}

			// retrieve destination parent subsystem's path
			SystemElement parentSubsystem = (SystemElement) target.getAnnotation().getParentElement();
			String annParent = ModelUtils.formatSystemPath(target.getAnnotationOwner(),
					parentSubsystem);

			// check that the model is loaded and open; if not then reload it
			MergeUtils.applyOpenSystemPrecondition(engine, target.getSourceFile());

			// sm_restore_annotation(annOwner,annPath,value,annParent);
			String annOwner = target.getAnnotationKey();
			String[] args = { annOwner, annotationPath, annotationValue, annParent };
			engine.callFunction(FieldNames.errorFieldNames, "sm_restore_annotation", args);

			// Make sure function call was successful
			FileOpener.checkRunResult(engine, "sm_restore_annotation");
			status.addStatus(ExecutionStatus.EXECUTED_OK);

		} catch (Exception e) {
			UndoFailedException undoE = new UndoFailedException(
					LocalizedMessages.formatGlobal(MessageKey.unable_to_undo_merge_action) + target.getName(), e);
			status.addStatus(ExecutionStatus.EXECUTED_WITH_ERROR);
			status.addException(undoE);
			throw undoE;
		}

		showElement(target);
	}
}
