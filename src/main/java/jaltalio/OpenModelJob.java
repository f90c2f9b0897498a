package jaltalio;

import java.io.File;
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

	@Override
	protected void execute(ProgressSink progress) {
		if (install != null) {
			MatlabRunner.setExecutable(new File(new File(install.getInstallPath(), "bin"), "matlab").getPath());
		}
		List<TreeFlavor> sides = new ArrayList<>();
		if (document.getOptions().hasAncestor()) {
			sides.add(TreeFlavor.Base);
		}
		sides.add(TreeFlavor.Target);
		sides.add(TreeFlavor.Contributor);
		progress.setTotal(sides.size());
		for (TreeFlavor side : sides) {
			if (shouldCancel()) {
				return;
			}
			BreakLinkPaths paths = SetupFiles.resolveSetupPaths(document.getBaseSpecs(), document.getWorkspace(), side);
			progress.setLabel(LocalizedMessages.formatGlobal(MessageKey.job_activity_breaking_links_on, paths.origModel.getName()));
			MatlabBreakLinks.breakLinks(paths, paths.inModel, true);
			progress.increment(1.0);
		}
	}
}
