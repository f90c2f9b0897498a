package jaltalio;

import java.util.ArrayList;
import java.util.List;

import com.garravik.product.simmerge.SimMerge;

/**
 * Answers which of the known MATLAB installations (kept by MatlabInstallManager) can work with
 * models of a given Simulink version.
 */
public class MatlabInstallRegistry {

	/**
	 * Eagerly created singleton that holds no state; the installations themselves live in
	 * MatlabInstallManager.
	 */
	private static final MatlabInstallRegistry instance = new MatlabInstallRegistry();

	public static MatlabInstallRegistry getInstance() {
		return instance;
	}

	/** The user can be asked for installations: true in the GUI, false on the command line. */
	public boolean isMatlabActive() {
		return !SimMerge.isCommandLine();
	}

	public boolean isNotMatlabActive() {
		return !isMatlabActive();
	}

	/** The default installation, or null. */
	public MatlabInstall getSelectedInstall() {
		return MatlabInstallManager.getInstance().getDefaultInstall();
	}

	public List<MatlabInstall> getAllInstalls() {
		return MatlabInstallManager.getInstance().getInstalls();
	}

	/**
	 * An available installation opens models of its own Simulink version and older ones; a null
	 * version is supported by every available installation.
	 */
	public static boolean supportsVersion(MatlabInstall install, SimVersion version) {
		SimVersion own = install.getSimulinkVersion();
		// The version may be older or equal. An installation with Simulink 10.0 (R2019b) accepts
		// 9.3 models but not 10.1. An installation of unknown version accepts only a null request.
		return install.isAvailable() && (version == null || (own != null && own.compareVersion(version) >= 0));
	}

	/** The installations that support the version, in the order they are listed. */
	public List<MatlabInstall> getInstallsForVersion(SimVersion version) {
		List<MatlabInstall> result = new ArrayList<>();
		for (MatlabInstall install : getAllInstalls()) {
			if (supportsVersion(install, version)) {
				result.add(install);
			}
		}
		return result;
	}

	public List<MatlabInstall> findCompatible(SimVersion version) {
		return getInstallsForVersion(version);
	}

	/** The first listed installation that supports the version, or null. */
	public MatlabInstall getFirstInstallForVersion(SimVersion version) {
		List<MatlabInstall> installs = getInstallsForVersion(version);
		// The first is taken in MatlabInstallManager's list order, not the newest release.
		return installs.isEmpty() ? null : installs.get(0);
	}
}
