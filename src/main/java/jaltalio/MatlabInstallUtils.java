package jaltalio;

import java.io.File;

import com.garravik.module.platform.Architecture;
import com.garravik.module.platform.Platform;

/**
 * Recognises MATLAB installation directories.
 */
class MatlabInstallUtils {

	/**
	 * The MATLAB root for a chosen directory: the directory itself when it holds MATLAB's
	 * VersionInfo.xml, or its parent when the directory is that root's bin directory; otherwise null.
	 */
	static File resolveInstallDir(File dir) {
		if (new File(dir, "VersionInfo.xml").isFile()) {
			return dir;
		}
		File parent = dir.getParentFile();
		// Lets the user pick the bin directory instead of the root; only a directory named exactly
		// bin counts.
		if ("bin".equals(dir.getName()) && parent != null && new File(parent, "VersionInfo.xml").isFile()) {
			return parent;
		}
		return null;
	}

	/**
	 * The bin directory of the MATLAB root for this platform and architecture, e.g. bin/win64 or
	 * bin/glnxa64; null when the installation has none.
	 */
	static File findBinDirectory(File installDir) {
		// Every platform other than Windows gets glnxa64; 32-bit x86 Windows gets win32.
		String arch = "glnxa64";
		if (Platform.isWindows()) {
			arch = Architecture.current() == Architecture.X86 ? "win32" : "win64";
		}
		File bin = new File(new File(installDir, "bin"), arch);
		return bin.isDirectory() ? bin : null;
	}
}
