package com.garravik.product.simmerge;

import static com.garravik.product.simmerge.BehindGate.model;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.event.ActionEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.garravik.product.simmerge.BehindGate.Run;

import jaltalio.ExportPeerReviewAction;
import jaltalio.FileReviewSource;
import jaltalio.MatlabSessionHolder;
import jaltalio.MergeFrame;
import jaltalio.ProgressDialog;
import jaltalio.SwingDriver;

/**
 * {@code sd4 -l L -r R -export review.html}, from after checkArgs' edition check: exportResults →
 * PeerReviewTask → PeerReviewArchive → ScreenshotRunner ({@code matlab -batch}, the MATLAB stand-in on PATH)
 * → PeerReviewReportWriter.
 */
class PeerReviewGenerationJobTest {

	@TempDir
	Path home;

	@Test
	void peerReviewFileHoldsTheModelsAndMatlabsPrints() throws Exception {
		Path review = home.resolve("review.html");
		Run run = BehindGate.sd4AfterChecks(home, Map.of(), "-l", model("left.slx"), "-r", model("right.slx"), "-export",
				review.toString());
		assertEquals(ExitStatus.SUCCESS_DIFFERENT.code, run.code(), run.output());
		// one print per side, told the model and the changes to highlight in it
		String transcript = Files.readString(home.resolve("transcript.txt"));
		assertEquals(2, transcript.split("\n(?=batch sda_print_model)", -1).length - 1, transcript);
		assertTrue(transcript.contains("\"modelPath\": \"" + model("left.slx") + "\""), transcript);
		assertTrue(transcript.contains("{'user1', 0, 'left/C'}") && transcript.contains("{'user1', 0, 'right/Sub/T'}"), transcript);
		assertTrue(transcript.contains("{'user1', 2, 'left', ['note'], ['note_annotation']}"), transcript);
		String html = Files.readString(review);
		assertTrue(html.contains("<div id=\"SimDiffIndex\"") && html.contains("leftModelPath=\"" + model("left.slx") + "\""));
		// Sub's print, named after the element with MATLAB's position suffix
		assertTrue(html.contains("alt=\"sid_3__0_0.svg\""), html);
	}

	/** Identical models with -exportIfDifferent: the old file is deleted and no new one is written. */
	@Test
	void identicalModelsGiveNoFileWithExportIfDifferent() throws Exception {
		Path review = Files.writeString(home.resolve("review.html"), "old");
		Run run = BehindGate.sd4AfterChecks(home, Map.of(), "-l", model("left.slx"), "-r", model("left.slx"), "-export",
				review.toString(), "-exportIfDifferent");
		assertEquals(ExitStatus.SUCCESS_SAME.code, run.code(), run.output());
		assertFalse(Files.exists(review));
		assertFalse(Files.exists(home.resolve("transcript.txt")));
	}

	/**
	 * What stops the export: models older than R2015a, no MATLAB on PATH, a MATLAB run that prints nothing
	 * (the stand-in cannot start).
	 */
	@Test
	void exportFailures() throws Exception {
		Path review = home.resolve("review.html");
		Path old = home.resolve("old.mdl");
		Files.writeString(old, Files.readString(Path.of(model("left.mdl"))).replace("Version 10.4", "Version 8.4"));
		Run tooOld = BehindGate.sd4AfterChecks(home, Map.of(), "-l", old.toString(), "-r", model("right.mdl"), "-export",
				review.toString());
		assertEquals(ExitStatus.FAILURE_INPUTS.code, tooOld.code(), tooOld.output());
		assertTrue(tooOld.output().contains("30017"), tooOld.output());

		Run notFound = BehindGate.sd4AfterChecks(home, Map.of("PATH", "/usr/bin:/bin"), "-l", model("left.slx"), "-r",
				model("right.slx"), "-export", review.toString());
		assertEquals(ExitStatus.FAILURE_CONFIGURATION.code, notFound.code(), notFound.output());

		Run failed = BehindGate.sd4AfterChecks(home, Map.of("MATLAB_STANDIN_CLASSPATH", home.toString()), "-l",
				model("left.slx"), "-r", model("right.slx"), "-export", review.toString());
		assertEquals(ExitStatus.FAILURE_GENERAL.code, failed.code(), failed.output());
		assertTrue(failed.output().contains("30011"), failed.output());
		assertFalse(Files.exists(review));
	}

	/** checkArgs' rules for the -export name, which follow its edition check. */
	@Test
	void exportNameMustBeHtmlAndStandAlone() throws Exception {
		for (String[] args : new String[][] { { "-export", "review.htm" }, { "-export", "r.html", "-exportLegacy", "x.xml" },
				{ "-export", "r.html", "-exportMfile", "m.m" }, { "-export", "r.html", "-htmlScreenshots", "on" } }) {
			Map argsMap = CommandLineParser.parseExportArgs(args);
			assertTrue((Boolean) BehindGate.call("validateExportFile", argsMap, new File(args[1])), String.join(" ", args));
		}
		Map ok = CommandLineParser.parseExportArgs(new String[] { "-export", "r.html", "-viewerContext", "x" });
		assertFalse((Boolean) BehindGate.call("validateExportFile", ok, new File("r.html")));
	}

	/** In the GUI, File > Generate Peer Review needs the Professional or Team edition. */
	@Test
	void guiActionIsOffWithoutTheEdition() throws Exception {
		FileReviewSource doc = BehindGate.createDocument(CommandLineParser.parseCompareArgs(new String[] { "-l",
				model("left.slx"), "-r", model("right.slx") }));
		ExportPeerReviewAction action = new ExportPeerReviewAction(null, doc, new MatlabSessionHolder(doc), null, null);
		assertFalse(action.isEnabled());
	}

	/**
	 * File > Generate Peer Review against the listed MATLAB stand-in: MATLAB prints the systems
	 * that hold the changes (Sub and the chart), once each, and no plain block.
	 */
	@Test
	void guiPrintsEachSystemOnce() throws Exception {
		BehindGate.listStandIn(home);
		Path review = home.resolve("left.peerreview.html");
		Run run = SwingDriver.run(home, List.of(), BehindGate.standIn(home, Map.of()), getClass(), "generateFromGui",
				review.toString());
		assertEquals(0, run.code(), run.output());
		String transcript = Files.readString(home.resolve("transcript.txt"));
		assertTrue(transcript.contains("{'left' 'sid_0_.svg' 'left/Sub' 'sid_3_.svg' 'left/Chart' 'sid_7_.svg' }"), transcript);
		assertTrue(transcript.contains("{'right' 'sid_0_.svg' 'right/Sub' 'sid_3_.svg' 'right/Chart' 'sid_7_.svg' }"), transcript);
		assertTrue(Files.readString(review).contains("<div id=\"SimDiffIndex\""));
	}

	/**
	 * Child JVM: the comparison window of left/right; File > Generate Peer Review (disabled by the
	 * edition gate, so its action is run as the item would run it), the file chosen.
	 */
	static void generateFromGui(String[] args) throws Exception {
		SwingDriver.setUp();
		MergeFrame frame = BehindGate.comparisonWindow("-l", model("left.slx"), "-r", model("right.slx"));
		JMenuItem item = SwingDriver.menuItem(frame.getJMenuBar(), ExportPeerReviewAction.class);
		SwingUtilities.invokeLater(() -> item.getAction().actionPerformed(new ActionEvent(item, ActionEvent.ACTION_PERFORMED, "")));
		SwingDriver.chooseFile(new File(args[0]));
		SwingDriver.until(() -> new File(args[0]).length() > 0 && SwingDriver.noneShowing(ProgressDialog.class));
	}
}
