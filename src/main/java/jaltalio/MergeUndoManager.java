package jaltalio;

import java.awt.GraphicsConfiguration;
import java.util.ArrayList;
import java.util.List;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.UndoManager;
import javax.swing.undo.UndoableEdit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Undo manager for merge operations.
 */
public class MergeUndoManager extends UndoManager {
	private static final Logger logger = LoggerFactory.getLogger(MergeUndoManager.class);

	private BlockCopier helperModel;
	private GraphicsConfiguration graphicsConfig;

	private final List listeners;

	private MergeEdit lastEdit = null;

	public MergeUndoManager() {
		super();
		// A negative limit makes the history unbounded.
		setLimit(-1);
		this.listeners = new ArrayList();
	}

	/**
	 * @see javax.swing.undo.UndoManager#discardAllEdits
	 */
	@Override
	public synchronized void discardAllEdits() {
		super.discardAllEdits();

		notifyDiscardAll();
	}

	/**
	 * Add an edit to the undo history. The undo history size is unlimited.
	 * 
	 * @see javax.swing.undo.UndoManager#addEdit
	 */
	@Override
	public synchronized boolean addEdit(UndoableEdit edit) {
		boolean wasAdded = super.addEdit(edit);

		// Listeners get the history-changed event on every add as well as on discard.
		notifyDiscardAll();
		return wasAdded;
	}

	/**
	 * Undo the last edit.
	 */
	@Override
	public synchronized void undo() {
		notifyBeforeUndo();

		// The edit is captured before super.undo() moves the history pointer, so listeners get the
		// edit that was undone.
		MergeEdit toUndo = (MergeEdit) editToBeUndone();
		lastEdit = toUndo;

		try {
			super.undo();
		} catch (CannotUndoException e) {
			throw e;
		} finally {
			notifyUndone(toUndo);
		}
	}

	/**
	 * Redo the last edit.
	 */
	@Override
	public synchronized void redo() {
		/** fire "before redo" events */
		notifyBeforeRedo();

		MergeEdit toRedo = (MergeEdit) editToBeRedone();
		lastEdit = toRedo;

		try {
			/* call super's redo */
			super.redo();
		} catch (CannotRedoException e) {
			throw e;
		} finally {
			/* fire "redo" events */
			notifyRedone(toRedo);
		}
	}

	public void notifyDiscardAll() {
		// fire "undo history changed" event
		synchronized (listeners) {
			for (UndoListener l : (List<UndoListener>) listeners) {
				l.onDiscardAll(this);
			}
		}
	}

	public void notifyUndone(MergeEdit e) {
		// fire "undo" event
		synchronized (listeners) {
			for (UndoListener l : (List<UndoListener>) listeners) {
				l.afterUndo(this, e);
			}
		}
	}

	public void notifyRedone(MergeEdit e) {
		// fire "redo" event
		synchronized (listeners) {
			for (UndoListener l : (List<UndoListener>) listeners) {
				l.afterRedo(this, e);
			}
		}
	}

	public void notifyBeforeUndo() {
		// fire "before undo" events
		synchronized (listeners) {
			for (UndoListener l : (List<UndoListener>) listeners) {
				l.beforeUndo(this, (MergeEdit) editToBeUndone());
			}
		}
	}

	public void notifyBeforeRedo() {
		// fire "before redo" events
		synchronized (listeners) {
			for (UndoListener l : (List<UndoListener>) listeners) {
				l.beforeRedo(this, (MergeEdit) editToBeRedone());
			}
		}
	}

	/**
	 * Get the helper-model for undo operations.
	 * 
	 * @see jaltalio.BlockCopier
	 */
	public BlockCopier getHelperModel() {
		return helperModel;
	}

	public boolean hasHelperModel() {
		return helperModel != null;
	}

	/**
	 * Create a helper model for performing undo operations. This model is used to generate data for
	 * the undo.
	 */
	public void createHelperModel(MatlabConnection2 conn, FileReviewSource model) {
		// look for unique name of the helper model
		String modelNameTemp = findUniqueModelName(model);

		// close the previous helper model if it was not closed before; discard
		// all edits first
		if (conn.hasVariable(modelNameTemp)) {
			discardAllEdits();

			logger.info("Closing previous helper model. Discarding all edits first.");
			conn.closeModel(modelNameTemp, 0);
		}

		// create helper model
		String scriptPath = StringEscaper.escape(modelNameTemp);
		String[] args = { scriptPath };
		conn.callFunction(FieldNames.errorFieldNames, "sm_create_model", args);

		// Make sure function call was successful
		FileOpener.checkRunResult(conn, "sm_create_model");

		helperModel = new BlockCopier(modelNameTemp);
	}

	/**
	 * Picks a name that differs, ignoring case, from the three model names; for example, if one is
	 * sm_temp_model, sm_temp_model_1 is tried next.
	 */
	private String findUniqueModelName(FileReviewSource mergeModel) {
		String temp = "sm_temp_model";
		String modelNameA = ModelRef.of(mergeModel.getRoot().getPrimary()).getName();
		String modelNameB = ModelRef.of(mergeModel.getRoot().getSecondary()).getName();
		String modelNameC = ModelRef.of(mergeModel.getRoot().getTertiary()).getName();

		for (int i = 1; temp.equalsIgnoreCase(modelNameA) ||
				temp.equalsIgnoreCase(modelNameB) || temp.equalsIgnoreCase(modelNameC); i++) {
			temp = "sm_temp_model_" + i;
		}

		return temp;
	}

	public void setGraphicsConfig(GraphicsConfiguration gc) {
		this.graphicsConfig = gc;
	}

	public GraphicsConfiguration getGraphicsConfig() {
		return graphicsConfig;
	}

	/**
	 * Add a listener for undo/redo events.
	 * 
	 * @param listener
	 *           an UndoListener to be notified of undo/redo events.
	 */
	public void addListener(UndoListener listener) {
		synchronized (listeners) {
			// Duplicates are ignored, so each listener is notified once per event.
			if (!listeners.contains(listener)) {
				listeners.add(listener);
			}
		}
	}

	public MergeEdit getLastEdit() {
		return lastEdit;
	}
}
