package com.garravik.product.simmerge;

import static com.garravik.product.simmerge.BehindGate.model;
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.garravik.product.simmerge.BehindGate.Run;

/**
 * {@code sd4 -l L -r R -exportHilitedModels DIR}, from after checkArgs' edition check: exportResults →
 * CommandLineModelExport, which has the MATLAB of the install list (the stand-in) color and save copies of
 * both models.
 */
class HighlightedModelsExportJobTest {

	@TempDir
	Path home;

	@Test
	void matlabColorsAndSavesBothModelsInTheFolder() throws Exception {
		BehindGate.listStandIn(home);
		Path out = home.resolve("out");
		Run run = BehindGate.sd4AfterChecks(home, Map.of(), "-l", model("left.slx"), "-r", model("right.slx"),
				"-exportHilitedModels", out.toString());
		assertEquals(ExitStatus.SUCCESS_DIFFERENT.code, run.code(), run.output());
		assertTrue(Files.isDirectory(out));
		String transcript = Files.readString(home.resolve("transcript.txt"));
		assertTrue(transcript.startsWith("start -nodesktop"), transcript);
		// the changes of each side are colored (C added on the left, T on the right), then the copy is saved
		int leftC = transcript.indexOf("sm_hilite_element('left/C', 'user1')");
		int leftSave = transcript.indexOf("save_system('left', '" + out.resolve("left_highlighted.slx") + "')");
		int rightT = transcript.indexOf("sm_hilite_element('right/Sub/T', 'user1')");
		int rightSave = transcript.indexOf("save_system('right', '" + out.resolve("right_highlighted.slx") + "')");
		assertTrue(0 < leftC && leftC < leftSave && leftSave < rightT && rightT < rightSave, transcript);
		// the annotation note is found by its name
		assertTrue(transcript.contains("sm_find_annotation('left', ['note'], ['note'])"), transcript);
	}

	/**
	 * What stops the export: highlighted models already in the folder (30013), no MATLAB installation for the
	 * models (30004), a -matlab release that is not installed (30005), a MATLAB session that ends at once.
	 */
	@Test
	void exportFailures() throws Exception {
		Path out = Files.createDirectories(home.resolve("out"));
		Run noMatlab = BehindGate.sd4AfterChecks(home, Map.of(), "-l", model("left.slx"), "-r", model("right.slx"),
				"-exportHilitedModels", out.toString());
		assertEquals(ExitStatus.FAILURE_CONFIGURATION.code, noMatlab.code(), noMatlab.output());
		assertTrue(noMatlab.output().contains("30004"), noMatlab.output());

		BehindGate.listStandIn(home);
		Run otherRelease = BehindGate.sd4AfterChecks(home, Map.of(), "-l", model("left.slx"), "-r", model("right.slx"),
				"-exportHilitedModels", out.toString(), "-matlab", "R2019b");
		assertEquals(ExitStatus.FAILURE_CONFIGURATION.code, otherRelease.code(), otherRelease.output());
		assertTrue(otherRelease.output().contains("30005"), otherRelease.output());

		Files.writeString(out.resolve("right_highlighted.slx"), "");
		Run exists = BehindGate.sd4AfterChecks(home, Map.of(), "-l", model("left.slx"), "-r", model("right.slx"),
				"-exportHilitedModels", out.toString());
		assertEquals(ExitStatus.FAILURE_GENERAL.code, exists.code(), exists.output());
		assertTrue(exists.output().contains("30013"), exists.output());
		assertFalse(Files.exists(home.resolve("transcript.txt")), "MATLAB was not started");

		Run ended = BehindGate.sd4AfterChecks(home, Map.of("MATLAB_STANDIN_CLASSPATH", home.toString()), "-l",
				model("left.slx"), "-r", model("right.slx"), "-exportHilitedModels", home.resolve("out2").toString());
		assertEquals(ExitStatus.FAILURE_GENERAL.code, ended.code(), ended.output());
		assertTrue(ended.output().contains("30013"), ended.output());
	}
}
