package jaltalio;

import java.io.File;
import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.garravik.product.simmerge.l10n.messages.MessageKey;

/**
 * Converts the models of a merge to the Simulink version of the chosen MATLAB installation before
 * they are compared: each model that needs it is loaded in that MATLAB and saved again.
 */
public class OpenMatlabTask extends AbstractProgressTask {

	private static final Logger log = LoggerFactory.getLogger(OpenMatlabTask.class);

	private final MatlabInstall install;
	private final MergeWorkspace files;
	private final boolean convertAncestor;
	private final boolean convertTarget;
	private final boolean convertContributor;

	/**
	 * @param hasAncestor whether the merge has an ancestor model; without one it is not converted
	 */
	public OpenMatlabTask(MatlabInstall install, MergeWorkspace files, boolean hasAncestor,
			boolean convertAncestor, boolean convertTarget, boolean convertContributor) {
		this.install = install;
		this.files = files;
		// Without an ancestor the flag is dropped, so no step below touches an ancestor file.
		this.convertAncestor = hasAncestor && convertAncestor;
		this.convertTarget = convertTarget;
		this.convertContributor = convertContributor;
	}

	/**
	 * The ancestor and the contributor are converted in copies in the workspace's temp directory, so
	 * that the user's models stay as they are; the target is the model the merge writes anyway.
	 */
	@Override
	protected void execute(ProgressSink progress) throws IOException {
		// Runs before MATLAB is started; the conversions below read the files from the workspace.
		files.applyChanges(new FileActions(convertAncestor, false, convertContributor, false), true);
		// Four steps: opening MATLAB, then one per model. Skipped models leave the bar short of
		// the total, e.g. at 3 of 4.
		progress.setTotal(4.0);
		progress.setLabel(LocalizedMessages.translateGlobal(MessageKey.job_activity_opening_matlab));
		MatlabConnection2 matlab = ErrorDialogFactory.connect(install);
		progress.increment(1.0);
		// Cancellation is checked before each model; a conversion that has started runs to the
		// end.
		if (convertAncestor && !shouldCancel()) {
			convert(matlab, files.getAncestorFile(), MessageKey.job_activity_converting_base_model, progress);
		}
		if (convertTarget && !shouldCancel()) {
			convert(matlab, files.getTargetFile(), MessageKey.job_activity_converting_target_model, progress);
		}
		if (convertContributor && !shouldCancel()) {
			convert(matlab, files.getContributorFile(), MessageKey.job_activity_converting_contrib_model, progress);
		}
	}

	/** Saving a model in MATLAB writes it in that release's format. */
	private void convert(MatlabConnection2 matlab, File model, MessageKey activity, ProgressSink progress) {
		progress.setLabel(LocalizedMessages.translateGlobal(activity));
		log.info("Converting " + model + " with " + install.getDisplayName());
		String name = model.getPath();
		// Loading and saving again writes the model in this MATLAB's format; the same path names
		// the model in all three calls.
		matlab.loadModel(name);
		matlab.saveModel(name);
		matlab.closeModel(name, 0);
		progress.increment(1.0);
	}
}
