/*
 * Deletes one annotation from the Merged model by calling sm_delete_annotation over a MATLAB
 * connection. execute reports a null annotation, or a protected one when the protected-annotation
 * feature is off, as an error without calling MATLAB. On first-time execution with undo recording
 * on, createUndoEdit copies the annotation into the undo manager's helper model before the delete,
 * because the copy is read from the model. The undo edit is registered only after the delete
 * succeeds; all failures are recorded in result rather than thrown.
 */
package jaltalio;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.garravik.product.simmerge.l10n.messages.MessageKey;

/**
 * An action class that deletes an annotation in a Simulink model.
 */
public class DeleteAnnotationAction extends BaseMergeAction {
	/** logger for class */
	public static final Logger logger = LoggerFactory.getLogger(DeleteAnnotationAction.class);

	/**
	 * execute treats null as a missing annotation and reports an error.
	 */
	private final Annotation annotation;

	public Annotation getAnnotation() {
		return annotation;
	}

	/**
	 * Constructor.
	 * 
	 * @param diffItem
	 *           the diff item for this action.
	 * @param contributorMdl
	 *           the Contributor model file
	 * @param mergeMdl
	 *           the Merged model file
	 * @param annotation
	 *           the annotation to be deleted in the target model.
	 */
	public DeleteAnnotationAction(DiffItem diffItem, File contributorMdl, File mergeMdl,
			Annotation annotation)
	{
		super(diffItem, contributorMdl, mergeMdl, ActionType.DELETE_FROM_TARGET);

		this.annotation = annotation;

		// The display name is fixed at construction from getDescription.
		this.name = getDescription();
	}

	@Override
	public void execute(HashMap ctMap, MatlabConnection2 conn, ExecutionMode mode) {
		// mark previous result as OUTDATED
		resetState();

		// if annotation undefined in this model, then error
		if (annotation == null) {
			result.addStatus(ExecutionStatus.EXECUTED_WITH_ERROR);

			String msg = "Missing annotation in target model.";
			result.addException(new DeleteActionException(ElementType2.ANNOTATION, msg));

			return;
		}

		// targetItem is the slash-formatted path for logs and errors; annParent and annName are
		// the script arguments.
		BlockPath path = ModelUtils.buildPathIX(getAnnotationOwner(), annotation);
		String targetItem = ModelUtils.formatSlashPathIX(path);

		String annParent = ModelUtils.formatPath(path.getParent());
		String annName = ModelUtils.toCharVectorLiteralFast(path.getName());
		// The annotation's name as a MATLAB literal, passed as the third argument to pick which
		// annotation to delete.
		String sourceValue = MatlabStrings.toLiteral(annotation.getName());

		logger.info("Target Annotation: " + targetItem);

		// Protected annotations are rejected unless the connection enables the feature flag;
		// MATLAB is not called.
		if (annotation.isProtected()
				&& !conn.getFeatures().isEnabled(FeatureFlag.PROTECTED_ANNOTATION))
		{
			result.addStatus(ExecutionStatus.EXECUTED_WITH_ERROR);
			result.addException(new DeleteActionException(ElementType2.ANNOTATION, targetItem,
					new MergeException2()));
			return;
		}

		DeleteAnnotationUndoEdit undoEdit = null;

		try {
			ensureConnected(conn);

			// Undo data is captured only on first-time execution, so re-executing does not add a
			// duplicate edit.
			if (isUndoRecordingEnabled() && mode == ExecutionMode.FIRST_TIME_EXECUTION) {
				undoEdit = createUndoEdit(conn, ctMap);
			}

			// sm_delete_annotation(annParent, annName, targetValue)
			String[] args = { annParent, annName, sourceValue };

			conn.callFunction(FieldNames.errorFieldNames, "sm_delete_annotation", args);
			FileOpener.checkRunResult(conn, "sm_delete_annotation");

			result.addStatus(ExecutionStatus.EXECUTED_OK);

			// If the MATLAB call failed, control skips this and the created edit is dropped.
			if (undoEdit != null) {
				MergeSession.getInstance().getIdTable().addEdit(undoEdit);
			}

		} // MatlabExceptions and RuntimeExceptions
		catch (Exception e) {
			result.addStatus(ExecutionStatus.EXECUTED_WITH_ERROR);
			result.addException(new DeleteActionException(ElementType2.ANNOTATION, targetItem, e));
		}
	}

	/**
	 * Returns an edit holding the helper-model location of a copy of the annotation.
	 * copyAnnotation returns path segments: all but the last are joined into pathStr, the last
	 * becomes annValue; for three segments, the first two form the path.
	 */
	private DeleteAnnotationUndoEdit createUndoEdit(MatlabConnection2 conn, HashMap ctMap) {
		FileReviewSource mergeMdl = MergeSession.getInstance().getTypedModel();
		MergeUndoManager undoManager = MergeSession.getInstance().getIdTable();

		if (!undoManager.hasHelperModel()) {
			undoManager.createHelperModel(conn, mergeMdl);
		}

		// check that helper model is loaded. if not then discard all undo
		// actions and reload helper model...
		BlockCopier helperModel = undoManager.getHelperModel();

		if (!helperModel.existsIn(conn)) {
			// Existing edits point into the lost helper model, so they are all discarded before it
			// is recreated.
			undoManager.discardAllEdits();

			logger.warn("Undo Manager: discarding all edits. Model is not loaded.");
			undoManager.createHelperModel(conn, mergeMdl);
			helperModel = undoManager.getHelperModel();
		}

		String[] path = helperModel.copyAnnotation(getAnnotationOwner(), annotation,
				getAnnotationKey(), conn);

		String pathStr = ModelUtils.joinPath(Arrays.copyOfRange(path, 0, path.length - 1));
		String annValue = ModelUtils.toEscapedPathLiteral(path[path.length - 1]);

		return new DeleteAnnotationUndoEdit(this, ctMap, pathStr, annValue, conn);
	}

	/**
	 * The owning system anchors both the delete path and the description.
	 */
	public DiffRoot getAnnotationOwner() {
		return ModelUtils.getOwningSystem((ModelContainer) annotation);
	}

	/**
	 * @see java.lang.Object#toString
	 */
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append(this.getClass().getSimpleName()).append(": ").append(annotation.getLabel());
		return sb.toString();
	}

	public String getDescription() {
		// The annotation's parent element is cast to SystemElement to build the scope path.
		SystemElement parentSubsystem = (SystemElement) annotation.getParentElement();
		BlockPath handle = ModelUtils.resolveSystemPathIX(getAnnotationOwner(), parentSubsystem);

		String msg = LocalizedMessages.formatGlobal(MessageKey.merge_action_delete_annotation, annotation.getLabel(),
				handle, describeScope(handle));
		return stripLineBreaks(msg);
	}

	/**
	 * The annotation type name, which the undo edit passes as the first argument of
	 * sm_restore_annotation.
	 */
	public String getAnnotationKey() {
		return annotationTypeName(annotation);
	}
}
