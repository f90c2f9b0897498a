package jaltalio;

import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.garravik.module.platform.Platform;
import com.garravik.product.simmerge.l10n.messages.MessageKey;

/**
 * Finds the MATLAB installations of this machine: the MATLAB on PATH and the releases in MATLAB's
 * standard installation directory; each is read like an added installation.
 */
class MatlabQueryTask extends AbstractProgressTask {

	private static final Logger log = LoggerFactory.getLogger(MatlabQueryTask.class);

	private final List<MatlabInstall> results = new ArrayList<>();

	@Override
	protected void execute(ProgressSink progress) {
		progress.setLabel(LocalizedMessages.translateGlobal(MessageKey.job_activity_looking_up_matlab_paths));
		List<File> roots = new ArrayList<>();
		Optional<Path> onPath = ExecutableLocator.findExecutable("matlab");
		if (onPath.isPresent()) {
			// The root is taken from the path as found, without resolving links; resolveInstallDir
			// later drops it if it holds no VersionInfo.xml.
			roots.add(onPath.get().toAbsolutePath().getParent().getParent().toFile());
		}
		String programFiles = System.getenv("ProgramFiles");
		File standard = Platform.isWindows() && programFiles != null ? new File(programFiles, "MATLAB") : new File("/usr/local/MATLAB");
		File[] releases = standard.listFiles(File::isDirectory);
		// listFiles gives null when the standard directory is missing, leaving only the PATH
		// entry.
		if (releases != null) {
			for (File release : releases) {
				roots.add(release);
			}
		}
		progress.setLabel(LocalizedMessages.translateGlobal(MessageKey.job_activity_querying_versions));
		progress.setTotal(roots.size());
		for (File root : roots) {
			if (shouldCancel()) {
				return;
			}
			File dir = MatlabInstallUtils.resolveInstallDir(root);
			// The same root can come from PATH and from the standard directory; MatlabInstall
			// equality by path keeps only one.
			if (dir != null && !results.contains(new MatlabInstall(dir))) {
				MatlabInstall install = new MatlabInstall(dir);
				try {
					ErrorDialogFactory.refreshInstall(install, false);
					results.add(install);
				} catch (MatlabException e) {
					log.warn("Not a usable MATLAB installation: " + dir, e);
				}
			}
			// Counted for every root, including skipped or failed ones, so progress reaches the
			// total.
			progress.increment(1.0);
		}
		progress.setLabel(LocalizedMessages.translateGlobal(MessageKey.job_activity_query_complete));
	}

	/** True when the search ran to its end. */
	public boolean isSuccessful() {
		return isCompleted();
	}

	/** The installations found. */
	public List<MatlabInstall> getResults() {
		return results;
	}
}
