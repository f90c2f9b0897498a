package jaltalio;

import com.garravik.module.platform.Platform;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Optional;

/**
 * Executable locator
 * 
 * Finds an executable given a PATH, if found, returns
 * the full and resolved path to the program.  Returns
 * empty when not found.
 * 
 * On Windows, the suffixes from PATHEXT are also tried.
 */
public class ExecutableLocator {
	
	 /**
	  * Finds the named executable by looking in the System
	  * environment variable 'PATH'.
	  * 
	  * @param name
	  * @return the Path to the file, if found and is executable; empty, otherwise.
	  * 
	  * @see #findExecutable(String, String)
	  */
	public static Optional<Path> findExecutable(String name) {
		String pathValue = System.getenv("PATH");
		return ExecutableLocator.findExecutable(name, pathValue);
	}
	
	 /**
	  * Finds the named executable by looking in the directories of the given
	  * PATH value.
	  * 
	  * Uses the System environment variables "PATHEXT" to look for executables
	  * when running on Windows.
	  * 
	  * @param name
	  * @param pathValue The PATH variable value, e.g., obtained with System.getenv("PATH")
	  * @return the Path to the file, if found and is executable; empty, otherwise.
	  */
	public static Optional<Path> findExecutable(String name, String pathValue) {
		// a name with a directory part or an absolute path is checked as given
		Path p = Paths.get(name);
		// Any separator makes the name a direct path, so PATH is not searched.
		if ((name.contains("/")) || (name.contains("\\")) || p.isAbsolute()) {
			return Files.isRegularFile(p) && Files.isExecutable(p) ? Optional.of(p.toAbsolutePath()) : Optional.empty();
		}
		
		// empty when pathValue is empty
		if (pathValue == null || pathValue.isBlank()) {
			return Optional.empty();
		}

		// various windows executable suffixes, empty for non-windows
		boolean isWindows = Platform.isWindows();
		List<String> suffixes = new ArrayList<>();
		if (isWindows) { 
			Map<String, String> envs = System.getenv();
			// Falls back to a default list when PATHEXT is unset.
			String pathext = envs.getOrDefault("PATHEXT", ".EXE;.BAT;.CMD;.COM");
			suffixes.addAll(Arrays.asList(pathext.split(";")));
			// try it as-is first
			suffixes.add(0, "");
		} else {
			// unqualified or use just the name
			suffixes.add("");
		}

		// The first match wins: directories in PATH order, and within each directory suffixes in
		// order.
		for (String dir : pathValue.split(File.pathSeparator)) {
			for (String suffix : suffixes) {
				// With PATHEXT, "matlab" plus ".EXE" gives "matlab.EXE".
				Path tmpPath = Paths.get(dir, name + suffix);
				if (Files.isRegularFile(tmpPath) && Files.isExecutable(tmpPath)) {
					return Optional.of(tmpPath.toAbsolutePath());
				}
			}
		}

		return Optional.empty();
	}
	
	
}
