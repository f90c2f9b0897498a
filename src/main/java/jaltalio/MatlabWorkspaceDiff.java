/*
 * Runs a MATLAB workspace comparison in batch over eleven file slots: a helper script plus a full
 * and a shared-only file for left, base, right, head-left and head-right. runWorkspaceDiff has
 * writeInputFile write the arguments to input.txt in a fresh temp directory. It then calls
 * sda_workspace_diff with that file through MatlabRunner and checks the exit code, the console
 * error markers and log.txt. Failures surface as SimDiffException, and the temp directory is
 * deleted whether the run succeeds or not.
 */
package jaltalio;

import com.garravik.module.util.FileUtil;
import com.garravik.module.util.TimeUtilities;

import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import lombok.SneakyThrows;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MatlabWorkspaceDiff {

	private static final Logger LOG = LoggerFactory.getLogger(MatlabWorkspaceDiff.class);
	
	private static File writeInputFile(File tempDir, boolean multiReferenced, File helperScriptFile, File left, File leftSharedOnly, File base, File baseSharedOnly, File right, File rightSharedOnly, File headLeft, File headLeftSharedOnly, File headRight, File headRightSharedOnly) throws IOException {
		// The array order fixes the line order in input.txt, so the parameters and this list must
		// stay in step.
		File[] inFiles = new File[] {helperScriptFile, left, leftSharedOnly, base, baseSharedOnly, right, rightSharedOnly, headLeft, headLeftSharedOnly, headRight, headRightSharedOnly};
		
		final String matlabStartupCommand = (String) SimDiffSettings.getInstance().matlabStartupCommand.getValue();
		File inputFile = new File(tempDir, "input.txt");
		PrintStream out = new PrintStream(inputFile, StandardCharsets.UTF_8);
		out.println(tempDir.getAbsolutePath());
		out.println(matlabStartupCommand);
		// After the three header lines the file always has eleven more, fourteen in total, because
		// a null entry still prints an empty line.
		out.println("" + multiReferenced);
			
		// Missing files are written as empty lines
		for (File inFile : inFiles) {
			if (inFile == null) {
				out.println("");
			} else {
				out.println(FileUtil.getPath(inFile));
			}
		}
		out.close();
		return inputFile;
	}
	
	@SneakyThrows
	public static void runWorkspaceDiff(boolean multiReferenced, File helperScriptFile, File left, File leftSharedOnly, File base, File baseSharedOnly, File right, File rightSharedOnly, File headLeft, File headLeftSharedOnly, File headRight, File headRightSharedOnly) {
		LOG.info("Running workspace diff via matlab CLI (-batch)");

		long startTime = System.currentTimeMillis();
		File tempDir = null;
		try {
			// Create a temp dir to hold the command file and console output, it should be cleaned up after matlab runs
			tempDir = Files.createTempDirectory("simdiff-workspace-diff_").toFile();
			tempDir.deleteOnExit();
			File commandFile = writeInputFile(tempDir, multiReferenced, helperScriptFile, left, leftSharedOnly, base, baseSharedOnly, right, rightSharedOnly, headLeft, headLeftSharedOnly, headRight, headRightSharedOnly);
			// The input file's absolute path is the single string argument to the MATLAB function.
			String matlabCommand = "sda_workspace_diff('"+commandFile.getAbsolutePath()+"')";

			LOG.debug(matlabCommand);

			// Log file written by matlab; it ends with "Completed normally" on success
			String matlabErrorLogFileName = "log.txt";

			// The console output lands in console.txt inside tempDir, and error markers found
			// there set hasErrors.
			MatlabResult result = MatlabRunner.runMatlab(tempDir, matlabCommand);
			/**
			 * Process the results
			 */
			if (result.exitCode != 0 || result.hasErrors) {
				// Either a nonzero exit code or a console error marker fails the run before
				// log.txt is read.
				throw new SimDiffException("Error creating workspace diff - check logs");
			} else {
				// Read in the out file and display it
				File outfile = new File(tempDir, matlabErrorLogFileName);
				if (outfile.exists()) {
					String txt = Files.readString(outfile.toPath(), StandardCharsets.UTF_8);
					LOG.info("matlab log file:\n"+txt);
					// Trimming removes trailing whitespace so the final "Completed normally" line
					// is matched.
					if (!txt.trim().endsWith("Completed normally")) {
						LOG.error("Log indicates failure to complete normally");
						throw new SimDiffException("Error creating workspace diff - check logs");
					} else {
						LOG.debug("Log indicates normal completion");
					}
				} else {
					// An absent log only warns, so the run still counts as successful here.
					LOG.warn("matlab '"+matlabErrorLogFileName+"' log file does not exist (expected for early termination); check console output");
				}
			}
		} catch (SimDiffException e) {
			// rethrow SimDiffExceptions directly, and don't wrap them
			throw e;
		} catch (Exception e) {
			// Any other exception, such as an I/O failure writing input.txt, is wrapped with the
			// generic message and kept as the cause.
			throw new SimDiffException("Error creating workspace diff", e);
		} finally {
			// Delete the temp directory
			try {
				// tempDir is null when the directory could not be created.
				if (tempDir != null && tempDir.exists()) {
					FileUtil.delete(tempDir, true);
				}
			} catch (Exception e) {
				LOG.warn("Unable to delete temp directory", e);
			}
		}

		// Only successful runs reach this point and log their elapsed time.
		long diff = System.currentTimeMillis() - startTime;
		StringBuilder msg = new StringBuilder();
		msg.append("\tWorkspace Diff Total: ");
		msg.append(TimeUtilities.formatDuration(diff));
		LOG.info(msg.toString());
	}
}
