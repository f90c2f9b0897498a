/*
 * Runs a file-based comparison or merge session and holds its result. compare with jobs runs the
 * optional conversion and break-links jobs, each on its own thread, backs up the target in merge
 * mode, marks the session converted and then runs the diff; compare with a frame alone runs only
 * the diff. Each job is shown in a progress dialog when a frame is given and joined on the calling
 * thread otherwise. A job that does not complete ends the chain with false. After the diff, the
 * result is ordered, numbered and keyed, and charset data and timing are stored in the charset
 * settings that getSettings returns.
 */
package jaltalio;

import java.io.File;
import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.garravik.product.simmerge.BackupManager;
import com.garravik.product.simmerge.ModelListener;
import com.garravik.product.simmerge.l10n.messages.MessageKey;

public class FileReviewSource extends ReviewBase implements ReviewSource {

	private final static Logger log = LoggerFactory.getLogger(FileReviewSource.class);

	/**
	 * isMerge on this mode decides on backups and output syncing; getMode and getOptions both
	 * return it.
	 */
	private final ModelListener mode;
	/**
	 * Null until a diff completes with a report.
	 */
	private ModelDiffResult result;
	private MergeWorkspace workspace;
	private final SourceSpecs baseSpecs;
	private final SourceSpecs targetSpecs;
	private final SourceSpecs contribSpecs;
	/**
	 * Replaced on each GUI run in compare, or set from outside through setMatlabProvider; it is
	 * passed to the diff task as is.
	 */
	private MatlabInstallProvider matlabProvider;
	private CharsetSettings charsetSettings = new CharsetSettings();

	/**
	 * Set by the job-running compare before the diff starts; the version getters refuse to work
	 * until then.
	 */
	private boolean converted = false;

	public FileReviewSource(ModelListener mode, String baseFile, String targetFile, String contribFile, String baseName,
			String targetName, String contribName, String resultFile, String originName, String sourceName,
			String changeName, String tmpDir, SourceSpecs baseSpecs, SourceSpecs targetSpecs,
			SourceSpecs contribSpecs) throws IOException {
		// Null names become empty strings, which hasSourcePaths relies on when it calls equals on
		// them.
		this.workspace = new MergeWorkspace(mode, baseFile, targetFile, contribFile,
				baseName == null ? "" : baseName, targetName == null ? "" : targetName, contribName == null ? "" : contribName,
				resultFile, originName, sourceName, changeName, tmpDir);
		this.mode = mode;
		this.baseSpecs = baseSpecs;
		this.targetSpecs = targetSpecs;
		this.contribSpecs = contribSpecs;

		log.info("Mode: " + mode.toString());

		// Records the mode's kind in lowercase as the last operation mode in the shared settings.
		SimDiffSettings.getInstance().lastOperationMode.setValue((Object) mode.kind.toString().toLowerCase());
	}

	public CharsetSettings getCharsetSettings() {
		return this.charsetSettings;
	}

	public boolean hasBaseSpecs() {
		return this.baseSpecs != null;
	}

	public SourceSpecs getBaseSpecs() {
		return baseSpecs;
	}

	public boolean hasTargetSpecs() {
		// Target specs count only when the session has no source names, so any non-empty base,
		// target or contributor name makes this false.
		if (targetSpecs != null && !hasSourcePaths()) {
			return true;
		}
		return false;
	}

	public SourceSpecs getTargetSpecs() {
		return targetSpecs;
	}

	public SourceSpecs getContribSpecs() {
		return contribSpecs;
	}

	/** Runs conversion and break links job. Returns true unless any of them failed/is terminated. */
	public boolean compare(OpenMatlabTask conversionJob, OpenModelJob breakLinksJob, MergeFrame frame) {

		boolean hasFrame = (frame != null);

		if (conversionJob != null) {
			Thread t = new Thread(conversionJob);

			ProgressDialog dialog = null;

			if (hasFrame) {
				dialog = new ProgressDialog(frame, LocalizedMessages.translateGlobal(MessageKey.title_conversion_progress), true);
				dialog.setListener(new ErrorHandler(dialog, "Model conversion"));
				dialog.getListener().setCloseOnComplete(true);
				dialog.setTask(conversionJob);
				UiUtils.centerOnOwner(dialog);
			}

			t.start();

			// Open dialog if we're in GUI mode.
			if (hasFrame) {
				dialog.setVisible(true);
			} else {
				// Without a GUI the caller waits for the job. An interrupt is only logged, and the
				// completion check below then decides.
				try {
					t.join();
				} catch (InterruptedException ex) {
					log.warn("Failed waiting for conversionJob" + ex.toString());
				}
			}

			// A conversion that did not complete stops everything: no break links, no backup and
			// no diff.
			if (!conversionJob.isCompleted()) {
				return false;
			}
		}

		// If there is break links we run that as second.
		if (breakLinksJob != null) {
			Thread t = new Thread(breakLinksJob);

			ProgressDialog dialog = null;

			if (hasFrame) {
				dialog = new ProgressDialog(frame, LocalizedMessages.translateGlobal(MessageKey.job_activity_breaking_links), true);
				// Break links gets its own handler, so its failures show the break-links messages.
				dialog.setListener(new BreakLinksErrorHandler(this, dialog, "Break links"));
				dialog.getListener().setCloseOnComplete(true);
				dialog.setTask(breakLinksJob);
				UiUtils.centerOnOwner(dialog);
			}

			t.start();

			// Open dialog if we're in GUI mode.
			if (hasFrame) {
				dialog.setVisible(true);
			} else {
				try {
					t.join();
				} catch (InterruptedException ex) {
					log.warn("Failed waiting for conversionJob" + ex.toString());
				}
			}

			if (!breakLinksJob.isCompleted()) {
				return false;
			}

		}

		// The backup is taken only in merge mode with the backup setting on, after both jobs have
		// completed and before the diff.
		if (mode.isMerge()) {
			// backup target file if configured.
			if ((Boolean) SimDiffSettings.getInstance().backupTargetModel.getValue())
				backupTargetFile(getWorkspace().getTargetFile());
		}

		// set converted to true (conditions for isReadOnly are fulfilled only after conversion)
		this.converted = true;

		// Continue running diff.
		return compare(frame);
	}

	/** Runs diff. Returns true unless diff fails/is terminated.*/
	public boolean compare(MergeFrame frame) {
		boolean hasGui = (frame != null);
		OverridePolicy policy = new OverridePolicy(OverridePolicyMode.WHENONEOVERRIDES);
		// first reset cached values
		charsetSettings.reset();
		// Set model.
		MergeSession.getInstance().setModel(this);
		if (hasGui)
			frame.registerUndoListeners();
		// Now prepare and run differencing thread
		boolean hasTargetSpecs = hasTargetSpecs();
		// For GUI runs, a new provider bound to this session and frame replaces any earlier one.
		// Without a GUI, the provider set through setMatlabProvider is used, and it may be null.
		if (hasGui)
			this.matlabProvider = new SessionMatlabInstallProvider(this, frame);
		ModelDiffTask diffTask = new ModelDiffTask(mode, policy, SimulinkModelLoader.getInstance(), workspace,
				matlabProvider, hasTargetSpecs, getTargetSpecs());
		Thread t = new Thread(diffTask);

		ProgressDialog dialog = null;


		if (hasGui) {
			dialog = new ProgressDialog(frame, LocalizedMessages.translateGlobal(MessageKey.title_diff_progress), true);
			dialog.setListener(new ErrorHandler(dialog, "Diff"));
			dialog.getListener().setCloseOnComplete(true);
			// Unlike the conversion and break-links dialogs, this one also closes on error.
			dialog.getListener().setCloseOnError(true);
			dialog.setTask(diffTask);
			UiUtils.centerOnOwner(dialog);
		} else {
			// Without a dialog, errors reach the user through ErrorDialogListener instead.
			diffTask.addListener(new ErrorDialogListener(this));
		}

		t.start();

		// Open dialog if we're in GUI mode.
		if (hasGui) {
			dialog.setVisible(true);
		} else {
			try {
				t.join();
			} catch (InterruptedException ex) {
				log.warn("Failed waiting for conversionJob" + ex.toString());
			}
		}

		if (!diffTask.isCompleted()) {
			return false;
		}

		// A completed task may still give no report; the session then has no result, yet compare
		// still returns true.
		result = diffTask.getReport();
		if (result != null) {
			// The top level is sorted by type only when snapshotListeners returns false.
			boolean sortTopLevelByType = !diffTask.snapshotListeners();
			result.applyOrdering(sortTopLevelByType);

			result.assignNumbers();
			// The key set is static and shared, so it is cleared before this result's keys are
			// collected.
			result.clearKeys();
			result.collectKeys(result.getRoot());
		}
		// Compare model versions
		String baseVer = diffTask.getBaseSimVer();
		String leftVer = diffTask.getTargetSimVer();
		String rightVer = diffTask.getContribSimVer();
		// Only logs. A base version that differs from either the target or the contributor version
		// produces this warning but does not stop the session.
		if (!baseVer.equals(leftVer) || !baseVer.equals(rightVer)) {
			String versins = "Model versions differ and this could result in many differences being found. "
					+ "It is recommended to compare models saved with the same Simulink version. "
					+ "Simulink versions in models are: base (" + baseVer + "), target (" + leftVer
					+ ") and contributor (" + rightVer + ").";
			log.warn(versins);
		}
		// get character set info
		getCharsetSettings().configure(diffTask.getBaseCharset(), diffTask.getTargetCharset(),
				diffTask.getContribCharset(), diffTask.getBaseRoot(), diffTask.getTargetRoot(),
				diffTask.getContribRoot(), diffTask.isMarked());
		getCharsetSettings().setTotalTime(diffTask.getTotalTime());

		return true;

	}

	// create a persistent backup of the target file if there is such a file
	private void backupTargetFile(File targetFile) {
		// Backup failures are logged and never thrown, so the session goes on without a backup.
		try {
			if (targetFile == null) {
				log.warn("Unable to create backup for target model - path is null");
			} else if (!targetFile.isFile()) {
				log.warn("Unable to create backup for target model - path is not a file");
			} else {
				BackupManager.backup((File) SimDiffSettings.getInstance().backupLocation.getValue(), targetFile);
			}

		} catch (IOException ioex) {
			log.warn("Unable to create backup for target model " + targetFile.getAbsolutePath());
		}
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

	public MergeWorkspace getWorkspace() {
		return workspace;
	}

	public String getBaseFilePath() {
		return getWorkspace().getWorkingBase().getPath();
	}

	public String getTargetFilePath() {
		return getWorkspace().getWorkingLeft().getPath();
	}

	public String getContribFilePath() {
		return getWorkspace().getWorkingRight().getPath();
	}

	/**
	 * Syncs the workspace output when in merge mode.
	 */
	public void syncWorkspace() throws IOException {
		if (mode.isMerge()) {
			workspace.syncOutput();
		}
	}

	@Override
	public boolean hasSourcePaths() {
		// True when any of the three names is non-empty.
		return !workspace.getBaseName().equals("") || !workspace.getLeftName().equals("")
				|| !workspace.getRightName().equals("");
	}

	public void setMatlabProvider(MatlabInstallProvider provider) {
		matlabProvider = provider;
	}

	@Override
	public ModelListener getOptions() {
		return mode;
	}

	@Override
	public boolean isReadOnly() {
		return getWorkspace().isOutputDistinct();
	}

	private SimVersion baseVersion;
	private SimVersion targetVersion;
	private SimVersion contribVersion;

	public SimVersion getBaseVersion() {
		// Versions need converted models, so calling this before compare with jobs throws; compare
		// with a frame alone does not set converted.
		if (!converted)
			throw new IllegalStateException();
		if (baseVersion == null) {
			SimVersion ver = ModelUtils.readModelVersion(getWorkspace().getWorkingBase());
			// A model whose version cannot be read is cached as UNKNOWN, so it is not read again.
			baseVersion = (ver != null) ? ver : SimVersion.UNKNOWN;
		}
		return baseVersion;
	}

	public SimVersion getTargetVersion() {
		if (!converted)
			throw new IllegalStateException();
		if (targetVersion == null) {
			// Unlike the other two getters, this one reads the target file rather than a working
			// copy.
			SimVersion ver = ModelUtils.readModelVersion(getWorkspace().getTargetFile());
			targetVersion = (ver != null) ? ver : SimVersion.UNKNOWN;
		}
		return targetVersion;
	}

	public SimVersion getContribVersion() {
		if (!converted)
			throw new IllegalStateException();
		if (contribVersion == null) {
			SimVersion ver = ModelUtils.readModelVersion(getWorkspace().getWorkingRight());
			contribVersion = (ver != null) ? ver : SimVersion.UNKNOWN;
		}
		return contribVersion;
	}

	@Override
	public String describe(DiffItem item) {
		MergeWorkspace workspace = getWorkspace();
		// Items are described with the names of the left and right files.
		return describeItem(item, workspace.getLeftFile().getName(), workspace.getRightFile().getName());
	}

	@Override
	public boolean isPeerReview() {
		return false;
	}

	@Override
	public boolean isStandalone() {
		return true;
	}

	@Override
	public ComparisonSettings getSettings() {
		return getCharsetSettings();
	}
}
