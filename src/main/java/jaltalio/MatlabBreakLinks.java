/*
 * Breaks library links in a model by running a MATLAB function in batch through MatlabRunner.
 * breakLinks turns the BreakLinkPaths and output file into path strings. runBreakLinks then
 * creates a temp directory, has writeInputFile put those arguments into input.txt there, and calls
 * sda_break_links with that file's absolute path. A run succeeds only with a zero exit code, no
 * console error markers and, when log.txt exists, a log ending in "Completed normally"; any
 * failure surfaces as a RuntimeException. The temp directory is removed whether the run succeeds
 * or not.
 */
package jaltalio;

import com.garravik.module.util.FileUtil;
import com.garravik.module.util.TimeUtilities;
import com.garravik.product.simmerge.BreakLinkPaths;

import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Calls matlab via CLI (batch) to perform breaking links.
 */
public class MatlabBreakLinks {

	private static final Logger log = LoggerFactory.getLogger(MatlabBreakLinks.class);

	private static File writeInputFile(File dir,
			String inFile, String outFile, String origInFileDir, String setupScriptPath,
			boolean inlineLibraries, String setupScriptWorkingDir) throws IOException {
		// The startup command comes from the global settings and is passed through unchanged as
		// the second line.
		final String matlabStartupCommand = (String) SimDiffSettings.getInstance().matlabStartupCommand.getValue();
		File inputFile = new File(dir, "input.txt");
		// Fields carry no labels, so each value is known only by its line position; reordering or
		// dropping a println shifts every later field.
		PrintStream out = new PrintStream(inputFile, StandardCharsets.UTF_8);
		out.println(dir.getAbsolutePath()); // Working folder
		out.println(matlabStartupCommand);
		out.println(inFile); // The model to break links in
		out.println(outFile); // Where the result is saved
		out.println(origInFileDir);
		// An empty string still prints a line, which keeps the inline flag and the working
		// directory in their positions.
		out.println(setupScriptPath); // May be empty
		// Concatenation with "" writes the boolean as "true" or "false".
		out.println(inlineLibraries + "");
		out.println(setupScriptWorkingDir); // May be empty
		out.close();
		return inputFile;
	}
	
	private static void runBreakLinks(String inFile, String outFile, String origInFileDir, String setupScriptPath,
			boolean inlineLibraries, String setupScriptWorkingDir) {
		log.info("Running break links via matlab CLI (-batch)");
		
		long startTime = System.currentTimeMillis();
		File tempDir = null;
		try {
			// Create a temp dir to hold the command file and console output, it should be cleaned up after matlab runs
			tempDir = Files.createTempDirectory("simdiff-break-links_").toFile();
			tempDir.deleteOnExit();
			File commandFile = writeInputFile(tempDir, inFile, outFile, origInFileDir, setupScriptPath, inlineLibraries, setupScriptWorkingDir);
			String matlabCommand = "sda_break_links('"+commandFile.getAbsolutePath()+"')";

			log.debug(matlabCommand);

			// Log file written by matlab; it ends with "Completed normally" on success
			String matlabErrorLogFileName = "log.txt";

			// MatlabRunner uses tempDir as the place for console.txt, waits for the process to
			// exit and reports the exit code and whether error markers appeared in the console
			// output.
			MatlabResult result = MatlabRunner.runMatlab(tempDir, matlabCommand);
			/**
			 * Process the results
			 */
			if (result.exitCode != 0 || result.hasErrors) {
				throw new RuntimeException("Error creating breaking links - check logs");
			} else {
				// Read in the out file and display it
				File outfile = new File(tempDir, matlabErrorLogFileName);
				if (outfile.exists()) {
					String txt = Files.readString(outfile.toPath(), StandardCharsets.UTF_8);
					log.info("matlab log file:\n"+txt);
					// Trimming drops the trailing newline so that the endsWith check sees the last
					// text actually written.
					if (!txt.trim().endsWith("Completed normally")) {
						log.error("Log indicates failure to complete normally");
						throw new RuntimeException("Error breaking links - check logs");
					} else {
						log.debug("Log indicates normal completion");
					}
				} else {
					// A missing log is only a warning, so a run that exits with code 0 and no
					// error markers still counts as success.
					log.warn("matlab '"+matlabErrorLogFileName+"' log file does not exist (expected for early termination); check console output");
				}
			}
		} catch (Exception e) {
			// This also catches the two RuntimeExceptions thrown above, so callers always get
			// "Error breaking links" with the specific failure as its cause.
			throw new RuntimeException("Error breaking links", e);
		} finally {
			// Delete the temp directory
			try {
				// tempDir stays null when createTempDirectory itself failed, so there is nothing
				// to delete.
				if (tempDir != null && tempDir.exists()) {
					FileUtil.delete(tempDir, true);
				}
			} catch (Exception e) {
				// Cleanup failures are only logged so they cannot replace the exception or result
				// of the run.
				log.warn("Unable to delete temp directory", e);
			}
		}

		// This is reached only when no exception escaped, so the duration is logged for successful
		// runs only.
		long diff = System.currentTimeMillis() - startTime;
		StringBuilder msg = new StringBuilder();
		msg.append("\tBreak Links Total: ");
		msg.append(TimeUtilities.formatDuration(diff));
		log.info(msg.toString());
	}

	/**
	 * Breaks the library links of the model given in paths and saves the result to outFile.
	 */
	public static void breakLinks(BreakLinkPaths paths, File outFile, boolean inlineLibraries) {
		File inOrigFile = paths.origModel;
		File inFile = paths.inModel;
		File setupScriptFile = paths.setupScript;
		File setupScriptWorkingDirFile = paths.setupScriptDir;
		// The directory passed on is that of the original model, not of inModel.
		File origInFileDirFile = inOrigFile.getParentFile();
		
		String inFileStr = FileUtil.getPath(inFile);
		String outFileStr = FileUtil.getPath(outFile);
		String origInFileDirStr = FileUtil.getPath(origInFileDirFile);
		// An absent setup script or working directory becomes an empty string rather than null, so
		// println writes an empty line.
		String setupScriptPathStr = setupScriptFile == null ? "" : FileUtil.getPath(setupScriptFile);
		String setupScriptWorkingDirStr = setupScriptWorkingDirFile == null ? "" : FileUtil.getPath(setupScriptWorkingDirFile);
		
		log.info("About to break links on model.\n" +
				  "  inFile:                '"+inFileStr+"'\n" +
				  "  outFile:               '"+outFileStr+"'\n" +
				  "  origInFileDir:         '"+origInFileDirStr+"'\n" +
				  "  setupScriptPath:       '"+setupScriptPathStr+"'\n" +
				  "  setupScriptWorkingDir: '"+setupScriptWorkingDirStr+"'"
				);
		runBreakLinks(inFileStr, outFileStr, origInFileDirStr, setupScriptPathStr, inlineLibraries, setupScriptWorkingDirStr);
		log.info("Model with libraries inlined was saved to '"+outFileStr+"'");
	}

}
