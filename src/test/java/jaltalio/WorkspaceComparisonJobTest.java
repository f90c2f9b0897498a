package jaltalio;

import static com.garravik.product.simmerge.BehindGate.model;
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.garravik.product.simmerge.BehindGate;
import com.garravik.product.simmerge.ExitStatus;

/**
 * Comparing the workspace variables too ({@code -cmpWorkspace on}): MatlabWorkspaceDiff runs
 * {@code matlab -batch sda_workspace_diff(input)}, MATLAB writes WSDiff_baseWS.xml and WSDiff_modelWS.xml
 * to the temp folder, and ModelDiffTask.compareWorkspaces adds their variables to the comparison. The
 * test puts those files where MATLAB writes them, since the stand-in only records what it is asked.
 */
class WorkspaceComparisonJobTest {

	@TempDir
	Path home;

	/** The variables MATLAB reports: K differs in the base workspace, g is in the left model's workspace only. */
	private void writeMatlabResults() throws Exception {
		Files.writeString(home.resolve("WSDiff_baseWS.xml"), "<workspace kind=\"base\"><variable name=\"K\"><target>2</target>"
				+ "<contributor>3</contributor></variable><variable name=\"same\"><target>1</target><contributor>1</contributor>"
				+ "</variable></workspace>");
		Files.writeString(home.resolve("WSDiff_modelWS.xml"), "<workspace kind=\"model\"><variable name=\"g\"><target>9.81"
				+ "</target></variable></workspace>");
	}

	/** sd4 after checkArgs, its temp folder (where MATLAB writes the results) the home folder. */
	private BehindGate.Run sd4(Map<String, String> env, String... args) throws Exception {
		return BehindGate.run(home, List.of("-Djava.awt.headless=true", "-Dcom.jaltalio.commandline=x",
				"-Dcom.simdiff.automation=x", "-Dbehindgate.afterChecks=x", "-Djava.io.tmpdir=" + home), BehindGate.standIn(home, env),
				BehindGate.class.getName(), args);
	}

	@Test
	void workspaceVariablesAreComparedFromMatlabsFiles() throws Exception {
		writeMatlabResults();
		// the MATLAB of the install list (a report with screenshots, as by default, uses it), not one on PATH
		BehindGate.listStandIn(home);
		Path report = home.resolve("report.xml");
		BehindGate.Run run = sd4(Map.of("PATH", "/usr/bin:/bin"), "-l", model("left.slx"), "-r", model("right.slx"),
				"-cmpWorkspace", "on", "-wsSetupCommandsLeft", "K = 2;", "-exportLegacy", report.toString());
		assertEquals(ExitStatus.SUCCESS_DIFFERENT.code, run.code(), run.output());
		String transcript = Files.readString(home.resolve("transcript.txt"));
		assertTrue(transcript.contains("batch sda_workspace_diff('" + home), transcript);
		// the input file names the left model with its generated setup script, then the right model
		assertTrue(transcript.matches("(?s).*input " + model("left.slx") + "\ninput \\S*TargetScript\\d*\\.m\n.*input "
				+ model("right.slx") + "\n.*"), transcript);
		// the report lists K as changed (2 and 3) and g as only in the left model's workspace
		String xml = Files.readString(report);
		assertTrue(xml.contains("<baseMATLABWorkspace><Diffnum>2</Diffnum><addedDeletedLeftVariables/><addedDeletedRightVariables/>"
				+ "<changedVariables><VC><V>K</V><LV value=\"2\" status=\"Changed\"/><RV value=\"3\" status=\"Changed\"/></VC>"), xml);
		assertTrue(xml.contains("<addedDeletedLeftVariables><VC><V>g</V><LV value=\"9.81\" status=\"Added\"/>"), xml);
		// read once: a later run cannot read them again
		assertFalse(Files.exists(home.resolve("WSDiff_baseWS.xml")) || Files.exists(home.resolve("WSDiff_modelWS.xml")));
	}

	/**
	 * A MATLAB run that fails (the stand-in cannot start) or result files MATLAB left unreadable fail the
	 * comparison; with -cmpWorkspace off the workspace options start no MATLAB.
	 */
	@Test
	void workspaceComparisonFailuresAndOff() throws Exception {
		writeMatlabResults();
		String[] args = { "-l", model("left.slx"), "-r", model("right.slx"), "-cmpWorkspace", "on" };
		BehindGate.Run failed = sd4(Map.of("MATLAB_STANDIN_CLASSPATH", home.toString()), args);
		assertEquals(ExitStatus.FAILURE_GENERAL.code, failed.code(), failed.output());
		assertTrue(failed.output().contains("Error creating workspace diff"), failed.output());

		Files.writeString(home.resolve("WSDiff_baseWS.xml"), "<workspace kind=\"base\"><variable name=");
		BehindGate.Run unreadable = sd4(Map.of(), args);
		assertEquals(ExitStatus.FAILURE_GENERAL.code, unreadable.code(), unreadable.output());
		assertTrue(unreadable.output().contains("Unable to read workspace comparison results"), unreadable.output());

		Files.delete(home.resolve("transcript.txt"));
		BehindGate.Run off = sd4(Map.of(), "-l", model("left.slx"), "-r", model("right.slx"), "-cmpWorkspace", "off",
				"-wsSetupCommandsLeft", "K = 2;");
		assertEquals(ExitStatus.SUCCESS_DIFFERENT.code, off.code(), off.output());
		assertFalse(Files.exists(home.resolve("transcript.txt")));
	}
}
