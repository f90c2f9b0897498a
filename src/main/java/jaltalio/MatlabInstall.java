package jaltalio;

import java.io.File;

/**
 * A MATLAB installation on this machine: its root directory and the MATLAB and Simulink releases
 * found there.
 */
public class MatlabInstall {

	private final File installPath;
	/**
	 * False until setAvailable is called; supportsVersion rejects an installation that is not
	 * available.
	 */
	private boolean available;
	private MatlabVersion matlabRelease;
	private MatlabVersion simulinkRelease;

	public MatlabInstall(File installPath) {
		this.installPath = installPath;
	}

	/** The MATLAB root directory (matlabroot). */
	public File getInstallPath() {
		return installPath;
	}

	public boolean isAvailable() {
		return available;
	}

	public void setAvailable(boolean available) {
		this.available = available;
	}

	public MatlabVersion getMatlabRelease() {
		return matlabRelease;
	}

	public void setMatlabRelease(MatlabVersion matlabRelease) {
		this.matlabRelease = matlabRelease;
	}

	public MatlabVersion getMatlabVersion() {
		return matlabRelease;
	}

	public MatlabVersion getSimulinkRelease() {
		return simulinkRelease;
	}

	public void setSimulinkRelease(MatlabVersion simulinkRelease) {
		this.simulinkRelease = simulinkRelease;
	}

	/** The Simulink version of this installation, null while unknown. */
	public SimVersion getSimulinkVersion() {
		return simulinkRelease != null ? simulinkRelease.getVersion() : null;
	}

	/** The release in parentheses, e.g. "(R2019b)", as the {@code -matlab} option gives it. */
	public String getMatlabLabel() {
		return matlabRelease != null ? "(" + matlabRelease.getRelease() + ")" : null;
	}

	public String getDisplayName() {
		// Falls back to the root path until the MATLAB release has been read.
		return matlabRelease != null ? "MATLAB " + matlabRelease.getRelease() : installPath.getPath();
	}

	/** Takes the MATLAB and Simulink releases from the installation's version information. */
	void update(MatlabVersionInfo info) {
		// The two versions differ for one release: for R2019a, MATLAB gets its own version from
		// VersionInfo.xml (e.g. 9.6.0.1072779), while Simulink gets 9.3 from the known release
		// table.
		matlabRelease = new MatlabVersion("MATLAB", info.release, info.date, SimVersion.fromString(info.version));
		simulinkRelease = new MatlabVersion("Simulink", info.release, info.date, info.matlabRelease.getVersion());
	}

	@Override
	public boolean equals(Object o) {
		// Equality and hash use only the root directory, so a root found again matches the
		// existing entry whatever its releases.
		return o instanceof MatlabInstall && installPath.equals(((MatlabInstall) o).installPath);
	}

	@Override
	public int hashCode() {
		return installPath.hashCode();
	}

	@Override
	public String toString() {
		return getDisplayName();
	}
}
