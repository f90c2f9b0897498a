/*
 * Base for undoable merge edits that replay or reverse a MergeAction against a MATLAB engine. Each
 * edit holds the engine, a block map, the target action and an ExecutionResult that subclasses
 * update. Subclass undo methods call this undo first, then do their MATLAB work, and then call
 * applyEdit. Redo re-executes the action itself in REDO mode and refreshes its model only on
 * success. Showing the target element is best-effort, and its errors are only logged.
 */
package jaltalio;

import java.awt.GraphicsConfiguration;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Set;

import javax.swing.undo.AbstractUndoableEdit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.garravik.product.simmerge.l10n.messages.MessageKey;

public abstract class MergeEdit extends AbstractUndoableEdit {
	private static final Logger log = LoggerFactory.getLogger(MergeEdit.class);

	protected final MatlabConnection2 engine;
	/**
	 * Passed unchanged to the action's execute call on redo.
	 */
	protected final HashMap blockMap;
	/**
	 * Shared result that subclass undo methods set to OK, WARN or ERROR; recordTime stamps it with
	 * the execution date.
	 */
	protected final ExecutionResult status = new ExecutionResult();
	protected final MergeAction target;

	public MergeEdit(MatlabConnection2 engine, HashMap blockMap,
			MergeAction target) {
		this.engine = engine;
		this.blockMap = blockMap;
		this.target = target;
	}

	protected MergeUndoManager getContext() {
		return MergeSession.getInstance().getIdTable();
	}

	protected void recordTime() {
		status.setExecutionDate(new Date());
	}

	public void undo() {
		// Swing's AbstractUndoableEdit.undo throws CannotUndoException when undo is not allowed,
		// so the time is recorded only after that check passes.
		super.undo();
		// finish by recording the date of the transaction
		recordTime();
	}

	/**
	 * Executes the target action again and refreshes its model; throws if the
	 * action did not succeed.
	 */
	public final void redo() {
		// display target element contents before attempting the redo
		showTargetBeforeChange(); 
		// Swing's redo check throws CannotRedoException before the action runs if redo is not
		// allowed.
		super.redo();
		MergeAction _action = getTarget();
		_action.execute(blockMap, engine, ExecutionMode.REDO);

		// On failure, the action's own exception becomes the cause of RedoFailedException, and the
		// model refresh is skipped.
		if (!_action.getResult().isSuccessful()) {
			throw new RedoFailedException(
					LocalizedMessages
							.translateGlobal(MessageKey.unable_to_redo_merge_action)
							+ _action.getName(), _action.getResult()
							.getException());
		}
		_action.getModel().refresh();
	}

	/**
	 * Clears the action's result and refreshes its model; subclasses reach this only after their
	 * undo succeeded.
	 */
	protected void applyEdit(MergeAction2 action) {
		action.getResult().reset();
		action.getModel().refresh();
	}

	protected void showElement(DiffItem item) {
		GraphicsConfiguration gconf = MergeSession.getInstance().getIdTable()
				.getGraphicsConfig();
		FileReviewSource model = MergeSession.getInstance().getTypedModel();
		FlashController fc = new FlashController(gconf, engine, model,
				new NoOpProgress());
		// Every exception from flashing is caught and logged, so a display failure never stops an
		// undo or redo.
		try {
			fc.flashTree(item, TreeFlavor.Target, false, true);
		} catch (Exception e) {
			log.error("Unable to display element contents before undo/redo", e);
		}
	}

	protected void showElement(MergeAction action) {
		showElement(action.getModel());
	}

	public ExecutionResult getStatus() {
		return status;
	}

	protected void showTargetBeforeChange() {
		DiffItem targetElement = target.getModel();
		showElement(targetElement);
	}

	public String getPresentationName() {
		MergeAction _action = target;
		return _action.getName();
	}

	public MergeAction getTarget() {
		return target;
	}

	public DiffItem getTargetElement() {
		return target.getModel();
	}

	/**
	 * Checks dependencies before dependents and returns true at the first action of a recorded
	 * type.
	 */
	protected boolean hasRelatedChild(MergeAction action) {
		ArrayList<MergeAction> dependences = action.getDependencies();
		for (MergeAction _action : dependences) {
			if (isRecordedType(_action)) {
				return true;
			}
		}
		Set<MergeAction> dependents = action.getDependents();
		for (MergeAction _action : dependents) {
			if (isRecordedType(_action)) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Only these four action classes, and their subclasses, count as recorded types.
	 */
	protected boolean isRecordedType(MergeAction action) {
		return action instanceof CopyBlockAction
				|| action instanceof DeleteBlockAction
				|| action instanceof OverwriteBlockAction
				|| action instanceof UpdateSubsystemBlockAction;
	}
}
