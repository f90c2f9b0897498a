package jaltalio;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import com.garravik.product.simmerge.SimMerge;

/**
 * Reads the known MATLAB releases from {@code matlab-releases.txt} in the configuration directory:
 * one release a line, its name and Simulink version, e.g. "R2026a 26.1"; lines starting with '#'
 * are comments.
 */
public class MatlabReleasesReader {

	public static File getReleasesFile() {
		return new File(SimMerge.getConfigDirectory(), "matlab-releases.txt");
	}

	public static List<MatlabRelease> read(File file) throws IOException {
		// Blank lines and '#' lines are dropped before parsing, even when the '#' follows leading
		// spaces. Order is kept, so an earlier line wins lookups.
		return MatlabRelease.parse(Files.readAllLines(file.toPath(), StandardCharsets.UTF_8).stream()
				.filter(l -> !l.isBlank() && !l.trim().startsWith("#")).toArray(String[]::new));
	}
}
