package jaltalio;

import java.io.File;
import java.io.IOException;
import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.garravik.product.simmerge.GitMetadata;
import com.garravik.product.simmerge.ModelListener;

/**
 * Base of a comparison of model files: the views of the document that the windows, reports and
 * the command line use, built on the workspace, mode and result of the comparison.
 */
public abstract class ReviewBase implements ReviewSource {

	private static final Logger log = LoggerFactory.getLogger(ReviewBase.class);

	/** Plain model files come from no repository. */
	private final GitMetadata gitMetadata = new GitMetadata();

	private final Date startTime = new Date();

	public abstract MergeWorkspace getWorkspace();

	public abstract ComparisonSettings getSettings();

	public abstract CharsetSettings getCharsetSettings();

	public abstract String describe(DiffItem item);

	public abstract SimVersion getBaseVersion();

	public abstract SimVersion getTargetVersion();

	public abstract SimVersion getContribVersion();

	public abstract boolean hasBaseSpecs();

	public abstract boolean hasTargetSpecs();

	public abstract void setMatlabProvider(MatlabInstallProvider provider);

	public abstract void syncWorkspace() throws IOException;

	/** The left (mine, target) model file as given. */
	public String getMinePath() {
		// The paths as given, not the temporary copies that release deletes.
		return getWorkspace().getLeftFile().getPath();
	}

	/** The right (theirs, contributor) model file as given. */
	public String getTheirsPath() {
		return getWorkspace().getRightFile().getPath();
	}

	/** The base (ancestor) model file; the left one in a two-way comparison. */
	public String getAncestorPath() {
		return getWorkspace().getBaseFile().getPath();
	}

	public SimVersion getLeftVersion() {
		return getTargetVersion();
	}

	public SimVersion getRightVersion() {
		return getContribVersion();
	}

	public SimVersion getAncestorVersion() {
		return getBaseVersion();
	}

	public SimVersion getMinSimVersion() {
		// Compares the versions of base, target and contributor alike.
		return ModelUtils.minVersion(getBaseVersion(), getTargetVersion(), getContribVersion());
	}

	public SimVersion getMaxSimVersion() {
		return ModelUtils.maxVersion(getBaseVersion(), getTargetVersion(), getContribVersion());
	}

	/** The Simulink version the comparison needs: the highest of the models. */
	public SimVersion getSimVersion() {
		return getMaxSimVersion();
	}

	public CharsetSettings getCharsets() {
		return getCharsetSettings();
	}

	/**
	 * From here, each getter returns the same object as the method it calls.
	 */
	public ModelListener getComparisonMode() {
		return getMode();
	}

	public ComparisonSide getDiff() {
		return getResult();
	}

	public ComparisonSide getDiffResult() {
		return getResult();
	}

	public ComparisonSide getSide() {
		return getResult();
	}

	public DiffItem getRoot() {
		return getResult().getRoot();
	}

	public MergeWorkspace getFiles() {
		return getWorkspace();
	}

	public MergeWorkspace getModelFiles() {
		return getWorkspace();
	}

	public MergeWorkspace getPaths() {
		return getWorkspace();
	}

	public MergeWorkspace getSource() {
		return getWorkspace();
	}

	/** The base model file the comparison works on. */
	public File getBaseModel() {
		return getWorkspace().getWorkingBase();
	}

	public ReviewBase getReviewBase() {
		return this;
	}

	/** True when the session writes an output model, that is when it merges. */
	public boolean hasOutput() {
		return getMode().isMerge();
	}

	/** The selection of models shown by the model panes; see {@link #isAvailable()}. */
	public ReviewBase getModelSelection() {
		return this;
	}

	/** True once the comparison has a result, so the panes show the files it compared. */
	public boolean isAvailable() {
		return hasResult();
	}

	/** The times of this session; see {@link #getStartTime()}. */
	public ReviewBase getSessionTimes() {
		return this;
	}

	/** When the session started, before its models were loaded. */
	public Date getStartTime() {
		return startTime;
	}

	/** Makes this document the current model of the merge session. */
	public Runnable getRunner() {
		// The switch is deferred: the caller decides when and on which thread it runs.
		return () -> MergeSession.getInstance().setModel(this);
	}

	@Override
	public GitMetadata getGitMetadata() {
		return gitMetadata;
	}

	/** True once audit records were saved to or loaded from a file, which can be loaded again. */
	@Override
	public boolean hasSavedAudits() {
		// Read from the last auditing folder setting, which is global and not tied to this
		// document.
		return SimDiffSettings.getInstance().lastOpenDirAuditing.getValue() != null;
	}

	/** True when the workspace variables are compared too. */
	public boolean isWorkspaceDiff() {
		return hasTargetSpecs();
	}

	public boolean includeWorkspaceDiff() {
		return isWorkspaceDiff();
	}

	/** True when library links are broken before comparing. */
	public boolean isBreakLinks() {
		return hasBaseSpecs();
	}

	public boolean needsLinkBreak() {
		return isBreakLinks();
	}

	/** True when MATLAB is needed besides link breaking: to merge or to compare workspaces. */
	public boolean needsMatlab() {
		// Link breaking is asked separately, through needsLinkBreak.
		return getMode().isMerge() || isWorkspaceDiff();
	}

	/** Sets where the comparison gets a MATLAB installation from when it needs one. */
	public void setInstallSupplier(MatlabInstallProvider provider) {
		setMatlabProvider(provider);
	}

	/** A merge keeps its models open; a comparison closes the ones it left open. */
	public boolean shouldCloseOpenModels() {
		return !getMode().isMerge();
	}

	/** Copies the merged target to the output model. */
	public void syncTargetModel() throws IOException {
		syncWorkspace();
	}

	/** File comparisons report changes rather than context. */
	public boolean isContextFlag() {
		return false;
	}

	/** Deletes the temporary copies of the models; the document is not used afterwards. */
	public void release() {
		MergeWorkspace ws = getWorkspace();
		// All four copies are tried; a failed delete is only logged, so the rest are still
		// deleted.
		File[] copies = { ws.getTempBaseFile(), ws.getTempLeftFile(), ws.getTempRightFile(), ws.getTempOutputFile() };
		for (File copy : copies) {
			// isFile skips copies that were never made or are already gone.
			if (copy.isFile() && !copy.delete()) {
				log.warn("Unable to delete temporary model copy " + copy);
			}
		}
		// The folder of the base copy is taken as the temporary folder of all the copies.
		File tempDir = copies[0].getParentFile();
		if (tempDir != null) {
			// Deleting a folder only works when it is empty, so it stays if any copy remained; the
			// result is ignored.
			tempDir.delete();
		}
	}

	/** Describes the item by its element in each of the two models, named after the files. */
	protected String describeItem(DiffItem item, String leftName, String rightName) {
		String left = renderLeft(item);
		String right = renderRight(item);
		// A side without the element shows "-", for example "a.slx: -, b.slx: Gain".
		return leftName + ": " + (left == null ? "-" : left) + ", " + rightName + ": " + (right == null ? "-" : right);
	}
}
