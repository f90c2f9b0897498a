package com.garravik.product.simmerge;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Window;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.garravik.product.simmerge.BehindGate.Run;

import jaltalio.EulaDialog;
import jaltalio.SwingDriver;

/**
 * -verbose, -silent and -stats. main applies them right after parsing, before the licence
 * gate, so a real start shows their effect and then ends at the gate (FAILURE_LICENSING).
 */
class DiagnosticsJobTest {

	@TempDir
	Path home;

	/** A real start of sd4 up to the gate, in its own home folder. */
	Run sd4(Path dir, String... args) throws Exception {
		return BehindGate.run(dir, HelpUsageJobTest.SD4, Map.of(), SimMerge.class.getName(), args);
	}

	@Test
	void silentAndVerbose() throws Exception {
		Path quiet = Files.createTempDirectory(home, "silent");
		Run silent = sd4(quiet, "-silent", "-l", BehindGate.model("left.mdl"), "-r", BehindGate.model("right.mdl"));
		assertEquals(ExitStatus.FAILURE_LICENSING.code, silent.code(), silent.output());
		assertEquals("", silent.output().strip());
		assertFalse(log(quiet, ".simdiff-automation").contains(" DEBUG "));

		Path loud = Files.createTempDirectory(home, "verbose");
		Run verbose = sd4(loud, "-verbose", "-l", BehindGate.model("left.mdl"), "-r", BehindGate.model("right.mdl"));
		assertEquals(ExitStatus.FAILURE_LICENSING.code, verbose.code(), verbose.output());
		assertFalse(verbose.output().isBlank(), "without -silent the licence message shows on the console");
		assertTrue(log(loud, ".simdiff-automation").contains(" DEBUG "), log(loud, ".simdiff-automation"));
	}

	static String log(Path home, String appData) throws Exception {
		return Files.readString(home.resolve(appData).resolve("jaltalio.log"));
	}

	/** jaltalio -stats 1 -verbose logs the memory statistics every second (until the EULA is declined); -stats 0 every minute. */
	@Test
	void statsAreLoggedPeriodically() throws Exception {
		Run r = SwingDriver.run(home, List.of(), Map.of(), getClass(), "guiStart", "-stats", "1", "-verbose");
		assertEquals(ExitStatus.FAILURE_LICENSING.code, r.code(), r.output());
		String log = log(home, ".jaltalio");
		assertTrue(log.split("StatsReporter - Memory used: ", -1).length > 2, log);
		// a value that cannot be used is the default, as when -stats has none
		Path zero = Files.createTempDirectory(home, "zero");
		r = SwingDriver.run(zero, List.of(), Map.of(), getClass(), "guiStart", "-stats", "0");
		assertEquals(ExitStatus.FAILURE_LICENSING.code, r.code(), r.output());
		assertTrue(log(zero, ".jaltalio").contains("Reporting statistics every 60 s"), log(zero, ".jaltalio"));
		// the value of -stats is optional
		assertEquals(Map.of("stats", "", "verbose", ""), CommandLineParser.parseCompareArgs(new String[] { "-stats", "-verbose" }));
	}

	/** In a child JVM: the real GUI start; the EULA dialog is closed unaccepted after 2.5 s. */
	static void guiStart(String[] args) {
		SwingDriver.driver(() -> {
			Window eula = SwingDriver.window(w -> w instanceof EulaDialog);
			Thread.sleep(2500);
			SwingDriver.edt(eula::dispose);
		});
		SimMerge.main(args);
	}
}
