package jaltalio;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;

import lombok.SneakyThrows;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Helper function to run matlab CLI to cleanly run matlab and gracefully ensure it returns
 */
public class MatlabRunner {

	private static final Logger log = LoggerFactory.getLogger(MatlabRunner.class);

	// Matlab executable name, default is 'matlab', but can be set by
	// setExecutable
	private static String matlabExecutable = "matlab";

	/**
	 * Sets the executable name (e.g., "matlab" or "matlab-batch"), if this is not
	 * set, "matlab" is assumed
	 * 
	 * @param executable
	 */
	public static void setExecutable(String executable) {
		matlabExecutable = executable;
	}

	/**
	 * Runs the Matlab CLI command specified by second argument
	 * 
	 * @param tempDir       The temp directory - this should be deleted on exit
	 * @param matlabCommand The string to eval() in Matlab command like "foo('arg1',
	 *                      'arg2')"
	 * @return the result
	 */
	@SneakyThrows
	public static MatlabResult runMatlab(File tempDir, String matlabCommand) {

		MatlabResult result = new MatlabResult();

		// Matlab console output (stdout and stderr)
		File consoleFile = new File(tempDir, "console.txt");

		// allow us to set the exe
		MatlabLauncher matlab = new MatlabLauncher();
		matlab.redirectOutput(consoleFile);

		// Set the exe to use
		matlab.setExecutable(matlabExecutable);

		// Use working dir for startup dir
		matlab.setStartupDir(ErrorDialogFactory.getWorkingDir());

		// run it
		matlab.setScript(matlabCommand);
		Process process = matlab.start();

		// Blocks with no timeout until MATLAB exits.
		result.exitCode = process.waitFor();
		log.debug("matlab exit code: " + result.exitCode);

		// The console file is read with the platform default charset, unlike the UTF-8 log file.
		Charset charset = Charset.defaultCharset();

		// Read the console.txt file
		String txt = Files.readString(consoleFile.toPath(), charset);

		// read in the console.txt to detect anomalies
		if (txt.contains("[\b")) {
			result.hasWarnings = true;
			txt = txt.replace("[\b", "").replace("]\b", "");
			log.warn("Console output indicates possible issues");
		}
		if (txt.contains("{\b")) {
			result.hasErrors = true;
			txt = txt.replace("{\b", "").replace("}\b", "");
			log.error("Console output indicates errors");
		}

		log.info("matlab console output:\n" + txt);

		return result;
	}

}
