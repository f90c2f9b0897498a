package jaltalio;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import com.garravik.product.simmerge.BreakLinkPaths;
import com.garravik.product.simmerge.SetupFiles;
import com.garravik.product.simmerge.l10n.messages.MessageKey;

/**
 * Breaks the library links of the compared models before the comparison, inlining the library
 * contents into each working copy ({@code matlab -batch}, see MatlabBreakLinks).
 */
public class OpenModelJob extends AbstractProgressTask {

	private final FileReviewSource document;
	private final MatlabInstall install;

	/**
	 * @param install the installation whose MATLAB is run, or null to run the one already chosen
	 *                for batch runs
	 */
	public OpenModelJob(FileReviewSource document, MatlabInstall install) {
		this.document = document;
		this.install = install;
	}

	/**
	 * The models are first copied into the workspace's temp directory, so that the links are
	 * broken in the copies the comparison reads and the user's models stay as they are.
	 */
	@Override
	protected void execute(ProgressSink progress) throws IOException {
		if (install != null) {
			// Runs <install path>/bin/matlab for the batch runs below.
			MatlabRunner.setExecutable(new File(new File(install.getInstallPath(), "bin"), "matlab").getPath());
		}
		boolean hasAncestor = document.getOptions().hasAncestor();
		document.getWorkspace().applyChanges(new FileActions(hasAncestor, true, true, false), true);
		List<TreeFlavor> sides = new ArrayList<>();
		// The base side is converted only when the merge has an ancestor; target and contributor
		// always are.
		if (hasAncestor) {
			sides.add(TreeFlavor.Base);
		}
		sides.add(TreeFlavor.Target);
		sides.add(TreeFlavor.Contributor);
		// One step per side: 3 with an ancestor, 2 without.
		progress.setTotal(sides.size());
		for (TreeFlavor side : sides) {
			// Checked before each side; a side that has started runs to the end.
			if (shouldCancel()) {
				return;
			}
			BreakLinkPaths paths = SetupFiles.resolveSetupPaths(document.getBaseSpecs(), document.getWorkspace(), side);
			// The label names the original model; the links are broken in paths.inModel.
			progress.setLabel(LocalizedMessages.formatGlobal(MessageKey.job_activity_breaking_links_on, paths.origModel.getName()));
			MatlabBreakLinks.breakLinks(paths, paths.inModel, true);
			progress.increment(1.0);
		}
	}
}
