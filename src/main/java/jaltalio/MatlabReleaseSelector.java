package jaltalio;

import com.garravik.product.simmerge.AppUtils;
import com.garravik.product.simmerge.ExitStatus;
import com.garravik.product.simmerge.SimMerge;
import com.garravik.product.simmerge.l10n.messages.MessageKey;

import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Supports selection of the matlab installation to use from the configured launch configurations
 * 
 * Assumes the launch configuration file exists.  
 * 
 * Checks for problems with this configuration, e.g.
 * a. no compatible launch configurations
 * b. two or more of the same release, to prevent ambiguities
 */
public class MatlabReleaseSelector {

	private static final Logger log = LoggerFactory.getLogger(MatlabReleaseSelector.class);

	/** the launch configuration file */
	private static File configFile() { 
		return new File(SimMerge.getConfigDirectory(), "matlab-batch-launch-configurations.xml");
	}
	
	public static boolean configExists() {
		return configFile().exists();
	}
	
	/**
	 * @return true when the MLM_LICENSE_TOKEN environment variable is set and not blank
	 */
	private static boolean hasLicenseToken() {
		String token = System.getenv("MLM_LICENSE_TOKEN");
		// Null or whitespace-only both count as absent.
		return token == null || token.isBlank() ? false : true;
	}
	
	/**
	 * Selects the matlab installation to use; exits on configuration problems.
	 * 
	 * @param minimumVersion the minimum acceptable version
	 */
	public static void selectRelease(SimVersion minimumVersion) {
		File configFile = configFile();
	
		if (!configExists()) {
			// UNEXPECTED, no config file
			String unableToFindConfigFileMsg = LocalizedMessages.translateGlobal(MessageKey.msg_matlab_batch_unable_to_find_configuration_file);
			ErrorDialogs.showError(unableToFindConfigFileMsg);
			// Assumes AppUtils.exit does not return; otherwise loading continues with a missing
			// file.
			AppUtils.exit(ExitStatus.FAILURE_CONFIGURATION);
		}
		
		// load the configurations
		LaunchConfigurations configurations = null;
		try {
			configurations = LaunchConfigurations.load(configFile.toPath());
		} catch (Exception e) {
			// UNEXPECTED, couldn't load
			log.error("Error loading configuration file, check the logs", e);
			String errorLoadingConfigFileMsg = LocalizedMessages.translateGlobal(MessageKey.msg_matlab_batch_error_loading_configuration_file);
			ErrorDialogs.showError(errorLoadingConfigFileMsg);
			AppUtils.exit(ExitStatus.FAILURE_CONFIGURATION);
		}
		
		// Only consider matlab-batch when the license token is provided
		boolean licenseTokenFound = hasLicenseToken();
		
		// validate each configured installation and load its VersionInfo.xml from matlabroot
		List<LaunchConfiguration> configs = configurations.getConfigurations();
		List<ReleaseEntry> entries = new ArrayList<>();
		for (LaunchConfiguration config : configs) {
			
			// If we are here, may have matlab or matlab-batch or both in the configuration
			File matlabRootDir = new File(config.getMatlabRoot());
			// Read before checkInstallation, so root and version problems are reported before
			// missing executables.
			MatlabVersionInfo releaseInfo = readReleaseInfo(matlabRootDir);
			checkInstallation(config);
			entries.add(new ReleaseEntry(config, releaseInfo));
		}
		
		// ensure we have only one installation of a given release
		var releaseGroups = entries.stream()
				  .collect(Collectors.groupingBy(r -> r.releaseInfo.matlabRelease.getReleaseVersion()));
		for (var e : releaseGroups.entrySet()) {
			if (e.getValue().size() > 1) {
				StringBuilder matlabRootDirs = new StringBuilder();
				for (ReleaseEntry r : e.getValue()) {
					matlabRootDirs.append("\n    "+r.configuration.getMatlabRoot());
				}
				String configurationHasTwoOfYearError = LocalizedMessages.translateGlobal(MessageKey.msg_matlab_batch_installations_have_same_version, matlabRootDirs.toString());
				ErrorDialogs.showError(configurationHasTwoOfYearError);
				AppUtils.exit(ExitStatus.FAILURE_CONFIGURATION);
			}
		}
		
		// Don't consider matlab-batch unless there is a license token
		// preference of matlab-batch over matlab
		List<ReleaseEntry> candidates = new ArrayList<>();
		for (ReleaseEntry e : entries) {
			// selected marks matlab-batch use; an entry supporting both features gets matlab-batch
			// when a token exists.
			if (licenseTokenFound) {
				// prefer matlab-batch to compatible matlab
				if (e.configuration.supports(MatlabFeature.MATLAB_BATCH)) {
					e.selected = true;
					candidates.add(e);
				} else if (e.configuration.supports(MatlabFeature.MATLAB)) {
					candidates.add(e);
				}
			} else {
				// ignore matlab-batch, but use compatible matlab when there is no license token
				if (e.configuration.supports(MatlabFeature.MATLAB)) {
					candidates.add(e);
				}
			}			
		}
		
		// selection is made at the level of the Matlab release
		List<ReleaseEntry> filtered = candidates.stream().filter(r -> r.releaseInfo.matlabRelease.getReleaseVersion().compareVersion(minimumVersion) >= 0)
		        						  .sorted(Comparator.comparing(r -> r.releaseInfo.matlabRelease.getReleaseVersion()))
		                                  .collect(Collectors.toList());
		
		// ensure we have a candidate
		boolean hasIncompatibleRelease = filtered.size() < 1;
		if (hasIncompatibleRelease) {
			// nothing is sufficient here
			String noOkRelease = LocalizedMessages.translateGlobal(MessageKey.msg_matlab_batch_no_compatible_release_configured, minimumVersion);
			ErrorDialogs.showError(noOkRelease);
			AppUtils.exit(ExitStatus.FAILURE_CONFIGURATION);
		}

		// selects the lowest version 
		ReleaseEntry chosen = filtered.get(0);
		String exeName = chosen.selected ? "matlab-batch" : "matlab";
		// get() relies on checkInstallation having already confirmed that this executable exists.
		String matlabOrMatlabBatchExe2Run = findExecutable(chosen.configuration, exeName).get().toString();
		MatlabRunner.setExecutable(matlabOrMatlabBatchExe2Run);
		log.info(String.format("selected matlab release: [%s] version: [%s] matlabroot: [%s] exe: [%s]", 
                                 chosen.releaseInfo.release, chosen.releaseInfo.version,
                                 chosen.configuration.getMatlabRoot(), exeName));
	}
	
	/**
	 * @param configuration the launch configuration
	 * @param executableName, usually just "matlab" or "matlab-batch"
	 * @return optional path to the executable
	 */
	private static Optional<Path> findExecutable(LaunchConfiguration configuration, String executableName) {
		// Find the execute that will be used, e.g. matlab or matlab-batch
		return ExecutableLocator.findExecutable(executableName, Path.of(configuration.getMatlabRoot(), "bin").toString());
	}
	
	/**
	 * Checks the MATLAB installation for self consistency
	 * 
	 * Results in exiting this instance when something isn't consistent
	 * @param configuration the launch configuration
	 */
	private static void checkInstallation(LaunchConfiguration configuration) {	
		// Check that matlab exists in this matlabroot location defined by this configuration
		Optional<Path> matlabExe = findExecutable(configuration, "matlab");
		if (matlabExe.isEmpty()) {
			String matlabExeCannotBeFound = LocalizedMessages.translateGlobal(MessageKey.msg_matlab_batch_error_missing_matlab_exe, configuration.getMatlabRoot());
			ErrorDialogs.showError(matlabExeCannotBeFound);
			AppUtils.exit(ExitStatus.FAILURE_CONFIGURATION);
		}
		
		// Check that the defined matlab-batch exe exists the matlabroot
		if (configuration.supports(MatlabFeature.MATLAB_BATCH)) {
			if (findExecutable(configuration, "matlab-batch").isEmpty()) {	
				String matlabBatchCannotBeFound = LocalizedMessages.translateGlobal(MessageKey.msg_matlab_batch_error_missing_matlab_batch_exe, configuration.getMatlabRoot());
				ErrorDialogs.showError(matlabBatchCannotBeFound);
				AppUtils.exit(ExitStatus.FAILURE_CONFIGURATION);
			}
		}
	}
	
	/**
	 * Extracts the release version information from the VersionInfo.xml in matlabroot
	 * @param matlabRootDir
	 * @return the release version information
	 */
	private static MatlabVersionInfo readReleaseInfo(File matlabRootDir) {
		// Root checks come before parsing so the user gets a specific message.
		if (!matlabRootDir.exists()) {
			// UNEXPECTED, root doesn't exist
			String matlabrootDoesNotExist = LocalizedMessages.translateGlobal(MessageKey.msg_matlab_batch_error_matlabroot_does_not_exist, matlabRootDir);
			ErrorDialogs.showError(matlabrootDoesNotExist);
			AppUtils.exit(ExitStatus.FAILURE_CONFIGURATION);
		} else {
			if (!matlabRootDir.isDirectory()) {
				// UNEXPECTED, matlabroot isn't a dir
				String matlabRootNotADir = LocalizedMessages.translateGlobal(MessageKey.msg_matlab_batch_error_matlabroot_not_dir, matlabRootDir);
				ErrorDialogs.showError(matlabRootNotADir);
				AppUtils.exit(ExitStatus.FAILURE_CONFIGURATION);
			}
		}
		
		// Load the version info metadata from the VersionInfo.xml file in matlabroot
		MatlabVersionInfo releaseInfo = null;
		try {
			releaseInfo = MatlabVersionInfo.read(matlabRootDir.toPath());
		} catch (Exception e) {
			log.error(String.format("Error parsing VersionInfo.xml in [%s]", matlabRootDir), e);
			String cannotLoadVersionInfo = LocalizedMessages.translateGlobal(MessageKey.msg_matlab_batch_unable_to_parse_version_info, matlabRootDir.toString());
			ErrorDialogs.showError(cannotLoadVersionInfo);
			AppUtils.exit(ExitStatus.FAILURE_CONFIGURATION);
		}
			
		// A null result, as well as a parse failure, stops with the minimum-release message.
		if (releaseInfo == null) {
			String versionInfoRequired = LocalizedMessages.translateGlobal(MessageKey.msg_matlab_batch_r2019a_required_v1, matlabRootDir.toString());
			ErrorDialogs.showError(versionInfoRequired);
			AppUtils.exit(ExitStatus.FAILURE_CONFIGURATION);
		}
		
		SimVersion srmlVersion = releaseInfo.matlabRelease.getSimVersion();
		log.info(String.format("matlabroot [%s] is release [%s] version [%s]", matlabRootDir, releaseInfo.release, releaseInfo.version));

		// Installations below the global minimum release are rejected here, separately from the
		// caller's minimumVersion.
		int vc = srmlVersion.compareVersion(FeatureFlag.MINIMUM_MATLAB_RELEASE.getMinimumVersion());	
		if (vc < 0) {
			String versionInfoRequired = LocalizedMessages.translateGlobal(MessageKey.msg_matlab_batch_r2019a_required_v2, matlabRootDir.toString(), releaseInfo.release);
			ErrorDialogs.showError(versionInfoRequired);
			AppUtils.exit(ExitStatus.FAILURE_CONFIGURATION);
		}

		return releaseInfo;
	}
	
}
