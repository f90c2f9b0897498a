package jaltalio;

import java.io.IOException;
import java.nio.file.Path;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.garravik.product.simmerge.AppUtils;
import com.garravik.product.simmerge.ExitStatus;
import com.garravik.product.simmerge.l10n.messages.MessageKey;

/**
 * Selects the {@code matlab} found on PATH for batch runs when no launch configuration file
 * exists; exits on problems, like MatlabReleaseSelector.
 */
public class MatlabPathLauncher {

	private static final Logger log = LoggerFactory.getLogger(MatlabPathLauncher.class);

	/**
	 * Checks that the MATLAB on PATH is a supported release that opens models of the given
	 * version, then makes MatlabRunner start it.
	 */
	public static void launch(SimVersion minimumVersion) {
		Optional<Path> found = ExecutableLocator.findExecutable("matlab");
		if (found.isEmpty()) {
			fail(LocalizedMessages.translateGlobal(MessageKey.msg_matlab_batch_unable_to_find_on_path));
			return;
		}
		Path exe;
		try {
			// matlabroot is the parent of the bin directory that really holds the executable
			exe = found.get().toRealPath();
		} catch (IOException e) {
			log.error("Unable to resolve " + found.get(), e);
			fail(LocalizedMessages.translateGlobal(MessageKey.msg_matlab_batch_failed_to_resolve_symlink, found.get()));
			return;
		}
		// Two levels up from the real executable, e.g. /usr/local/MATLAB/R2019a/bin/matlab gives
		// /usr/local/MATLAB/R2019a.
		Path matlabRoot = exe.getParent().getParent();
		MatlabVersionInfo info = null;
		try {
			info = MatlabVersionInfo.read(matlabRoot);
		} catch (Exception e) {
			log.error(String.format("Error parsing VersionInfo.xml in [%s]", matlabRoot), e);
		}
		// A missing file, an unknown release and a parse error all end here with the same message.
		if (info == null) {
			fail(LocalizedMessages.translateGlobal(MessageKey.msg_matlab_batch_path_r2019a_required_v1, matlabRoot.toString()));
			return;
		}
		// Both checks compare the Simulink version of the known release: first against the tool's
		// minimum, then against the model's version.
		if (info.matlabRelease.getSimVersion().compareVersion(FeatureFlag.MINIMUM_MATLAB_RELEASE.getMinimumVersion()) < 0) {
			fail(LocalizedMessages.translateGlobal(MessageKey.msg_matlab_batch_path_r2019a_required_v2, matlabRoot.toString(), info.release));
			return;
		}
		if (info.matlabRelease.getReleaseVersion().compareVersion(minimumVersion) < 0) {
			fail(LocalizedMessages.translateGlobal(MessageKey.msg_matlab_batch_model_newer_than_matlab, info.release, minimumVersion));
			return;
		}
		log.info(String.format("selected matlab on PATH: release [%s] version [%s] exe: [%s]", info.release, info.version, exe));
		MatlabRunner.setExecutable(exe.toString());
	}

	/**
	 * Reports the error and exits with the configuration failure status; every caller returns
	 * straight after.
	 */
	private static void fail(String message) {
		ErrorDialogs.showError(message);
		AppUtils.exit(ExitStatus.FAILURE_CONFIGURATION);
	}
}
