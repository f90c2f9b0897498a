package jaltalio;

import java.io.File;
import java.util.HashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.garravik.product.simmerge.l10n.messages.MessageKey;

/**
 * Copies an annotation of the contributor into a system of the merged model.
 */
public class CopyAnnotationAction extends BaseMergeAction {

	private static final Logger logger = LoggerFactory.getLogger(CopyAnnotationAction.class);

	private final Annotation annotation;
	private final SystemElement target;
	private BlockPath addedHandle;
	private Key memento;

	public CopyAnnotationAction(DiffItem diffItem, File sourceFile, File targetFile, Annotation annotation, SystemElement target) {
		super(diffItem, sourceFile, targetFile, ActionType.COPY_TO_TARGET);
		this.annotation = annotation;
		this.target = target;
		// The description is fixed at construction, from the target's path at that time.
		this.name = describe();
	}

	/**
	 * Calls sm_copy_annotation(parent, name, type, targetSystem); MATLAB returns the name of the
	 * copy.
	 */
	@Override
	public void execute(HashMap ctMap, MatlabConnection2 conn, ExecutionMode mode) {
		// Runs first on every call, since execute can run more than once (see mode).
		resetState();
		BlockPath sourcePath = ModelUtils.buildPathIX(ModelUtils.getOwningSystem(annotation), annotation);
		// The name is passed to MATLAB as a char vector literal.
		String sourceName = ModelUtils.toCharVectorLiteralFast(sourcePath.getName());
		String parent = ModelUtils.formatSystemPath(getTargetRoot(), target);
		logger.info("Contributor Annotation: " + sourcePath + " Target system: " + parent);
		// Anything thrown from here on is recorded as an error of this action rather than passed
		// on.
		try {
			ensureConnected(conn);
			clearTargetElements(conn);
			// MATLAB's outputs are bound to these three names and read back after the call.
			conn.callFunction(new String[] { "retValue", "errorMsg", "newAnnotationName" }, "sm_copy_annotation",
					new String[] { ModelUtils.formatPath(sourcePath.getParent()), sourceName, annotationTypeName(annotation), parent });
			FileOpener.checkRunResult(conn, "sm_copy_annotation");
			// The copy's path starts as the annotation's place under the target root; the returned
			// name replaces its name.
			addedHandle = ModelUtils.buildPathIX(getTargetRoot(), annotation);
			String newName = conn.getString("newAnnotationName");
			// An empty name keeps the path built from the contributor annotation.
			if (!newName.isEmpty()) {
				addedHandle.setName(newName);
			}
			// Maps the contributor path to the copy's path, so that later actions can find the
			// copy.
			memento = new LineKey(sourcePath);
			ctMap.put(memento, new LineKey(addedHandle));
			result.addStatus(ExecutionStatus.EXECUTED_OK);
			// Undo is recorded only on the first execution, not when the action is run again.
			if (isUndoRecordingEnabled() && mode == ExecutionMode.FIRST_TIME_EXECUTION) {
				MergeSession.getInstance().getIdTable().addEdit(new AddAnnotationUndoEdit(this, ctMap, conn, sourceName));
			}
		} catch (Exception e) {
			result.addStatus(ExecutionStatus.EXECUTED_WITH_ERROR);
			result.addException(new MergeActionException(ElementType2.ANNOTATION, sourcePath.toString(), parent, e));
		}
	}

	private DiffRoot getTargetRoot() {
		return ModelUtils.getOwningSystem(target);
	}

	/** The path of the copy in the merged model; null before the copy is made. */
	public BlockPath getAddedHandle() {
		return addedHandle;
	}

	/**
	 * The contributor key, null until a copy succeeds.
	 */
	public Key getMemento() {
		return memento;
	}

	public String describe() {
		BlockPath path = ModelUtils.resolveSystemPathIX(getTargetRoot(), target);
		return stripLineBreaks(LocalizedMessages.formatGlobal(MessageKey.merge_action_copy_annotation, annotation.getLabel(),
				path, describeScope(path)));
	}
}
