package jaltalio;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.garravik.module.util.FileUtil;
import com.garravik.product.simmerge.GitMetadata;
import com.garravik.product.simmerge.ModelListener;
import com.garravik.product.simmerge.OperationMode;
import com.garravik.product.simmerge.SourcePaths;
import com.garravik.product.simmerge.l10n.messages.MessageKey;

/**
 * The document of a loaded peer review file: it compares the models embedded in the file and
 * shows the file's audit data. It is read-only.
 */
public class PeerReviewSession implements ReviewSource {

	private static final Logger log = LoggerFactory.getLogger(PeerReviewSession.class);

	private final MergeConfig config;
	private final ModelListener mode;
	private ModelDiffResult result;
	private SystemElement targetSystem;
	private SystemElement contributorSystem;
	private SystemElement ancestorSystem;
	private Charset targetCharset;
	private Charset contributorCharset;

	public PeerReviewSession(MergeConfig config) throws IOException {
		// Only left and right are required; the base is not checked.
		if (config.getLeft() == null || config.getRight() == null) {
			throw new IOException("The peer review file holds no models to compare: " + config.getFile());
		}
		this.config = config;
		// Created once; getMode and isThreeWay both read it.
		this.mode = new ModelListener(OperationMode.LOAD, config.getSession());
	}

	/**
	 * Compares the embedded models, with the element ids stored in the file. With a frame a modal
	 * progress dialog is shown; without one the caller waits for the comparison.
	 *
	 * @return false if the comparison failed or was cancelled
	 */
	public boolean compare(MergeFrame frame) {
		// Registered before the task starts, so it is the current model while the comparison runs.
		MergeSession.getInstance().setModel(this);
		// The stored element ids are set before the task is created, so the comparison uses them.
		DataMappingCache.getInstance().setSerializedData(config.getCommitMessage());
		ModelDiffTask diffTask = new ModelDiffTask(mode, new OverridePolicy(OverridePolicyMode.WHENONEOVERRIDES),
				SimulinkModelLoader.getInstance(), config);
		LoadTracker tracker = new LoadTracker(this);
		tracker.begin();
		try {
			Thread t = new Thread(diffTask);
			if (frame != null) {
				ProgressDialog dialog = new ProgressDialog(frame,
						LocalizedMessages.translateGlobal(MessageKey.title_diff_progress), true);
				dialog.setListener(new ErrorHandler(dialog, "Diff"));
				dialog.getListener().setCloseOnComplete(true);
				dialog.getListener().setCloseOnError(true);
				dialog.setTask(diffTask);
				UiUtils.centerOnOwner(dialog);
				// Started before the modal dialog is shown, because setVisible(true) blocks until
				// the dialog closes. The dialog closes itself on completion or error.
				t.start();
				dialog.setVisible(true);
			} else {
				t.start();
				// Without a frame, the caller blocks until the task ends.
				t.join();
			}
		} catch (InterruptedException ex) {
			// After an interruption the task may be unfinished; the isCompleted check below then
			// returns false.
			log.warn("Interrupted while comparing the peer review models", ex);
		} finally {
			// In finally, so the tracker is ended also after an interruption.
			tracker.end();
		}
		if (!diffTask.isCompleted()) {
			return false;
		}
		result = diffTask.getReport();
		if (result != null) {
			// Ordering comes before numbering, so the numbers follow the final order. Old keys are
			// cleared before new ones are collected from the root.
			result.applyOrdering(!diffTask.snapshotListeners());
			result.assignNumbers();
			result.clearKeys();
			result.collectKeys(result.getRoot());
		}
		// The systems and charsets are taken even when the report is null.
		targetSystem = diffTask.getTargetRoot();
		contributorSystem = diffTask.getContribRoot();
		ancestorSystem = diffTask.getBaseRoot();
		targetCharset = diffTask.getTargetCharset();
		contributorCharset = diffTask.getContribCharset();
		return true;
	}

	/** The contents of the peer review file. */
	public MergeConfig getSettings() {
		return config;
	}

	@Override
	public boolean isPeerReview() {
		return true;
	}

	@Override
	public boolean isStandalone() {
		return false;
	}

	@Override
	public ModelListener getMode() {
		return mode;
	}

	@Override
	public boolean hasResult() {
		return result != null;
	}

	@Override
	public ModelDiffResult getResult() {
		return result;
	}

	public ComparisonSide getComparisonSide() {
		// The same object as getResult, typed as a comparison side.
		return result;
	}

	/** True when the file compared subsystems rather than whole models. */
	@Override
	public boolean hasSourcePaths() {
		// the subsystem paths are held as leftLabel, baseLabel and resultTitle (see PrfBuilder)
		return !isEmpty(config.getLeftLabel()) || !isEmpty(config.getBaseLabel()) || !isEmpty(config.getResultTitle());
	}

	private static boolean isEmpty(String s) {
		return s == null || s.isEmpty();
	}

	@Override
	public boolean isReadOnly() {
		return true;
	}

	@Override
	public GitMetadata getGitMetadata() {
		return config.getOptions();
	}

	public SourcePaths getContext() {
		return getSourcePaths();
	}

	/** The file keeps the audit data it was last updated with. */
	@Override
	public boolean hasSavedAudits() {
		// A non-empty right title marks that the file holds saved audit data.
		return !isEmpty(config.getRightTitle());
	}

	/** The review itself; see {@link #getModelFile()} and {@link #getDocumentName()}. */
	public PeerReviewSession getReview() {
		return this;
	}

	/** The peer review file. */
	public File getModelFile() {
		return config.getFile();
	}

	/** The name of the reviewed (left) model, without its extension. */
	public String getDocumentName() {
		String path = config.getLeftId();
		// Only the last path element is used; a missing left id gives null.
		return path == null ? null : FileUtil.removeExtension(new File(path).getName());
	}

	/** The labels of the models; see {@link #getTargetLabel()}. */
	public PeerReviewSession getDetails() {
		return this;
	}

	// the labels are held as rightLabel, mergeLabel and description (see PrfBuilder)
	public String getTargetLabel() {
		return config.getRightLabel();
	}

	public String getContributorLabel() {
		return config.getMergeLabel();
	}

	public String getAncestorLabel() {
		return config.getDescription();
	}

	/** The compared systems and their character sets; see {@link #getTargetSystem()}. */
	public PeerReviewSession getConfiguration() {
		return this;
	}

	public SystemElement getTargetSystem() {
		return targetSystem;
	}

	public SystemElement getContributorSystem() {
		return contributorSystem;
	}

	public SystemElement getAncestorSystem() {
		return ancestorSystem;
	}

	/** The embedded models are never changed. */
	public boolean isTargetModified() {
		return false;
	}

	/**
	 * Always false, like the other sides.
	 */
	public boolean isContributorModified() {
		return false;
	}

	public boolean isAncestorModified() {
		return false;
	}

	public boolean isThreeWay() {
		return mode.isThreeWay();
	}

	public Charset getTargetCharset() {
		return targetCharset;
	}

	public Charset getContributorCharset() {
		return contributorCharset;
	}
}
