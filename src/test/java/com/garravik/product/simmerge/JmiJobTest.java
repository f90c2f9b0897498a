package com.garravik.product.simmerge;

import static com.garravik.product.simmerge.BehindGate.model;
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import jaltalio.MergeFrame;
import jaltalio.SimDiffSettings;
import jaltalio.SwingDriver;

/**
 * {@code jaltalio -jmi PORT}, started from a MATLAB that listens on PORT (the stand-in with
 * {@code -listen}): SimMerge.startJmi → ErrorDialogFactory.startJmiServer; the window's MATLAB jobs then go to
 * that MATLAB.
 */
class JmiJobTest {

	@TempDir
	Path home;

	@Test
	void matlabJobsGoToTheMatlabOnThePort() throws Exception {
		BehindGate.listStandIn(home);
		int port = freePort();
		ProcessBuilder listening = new ProcessBuilder(new File(BehindGate.STANDIN_BIN, "matlab").getPath(), "-listen",
				String.valueOf(port));
		listening.environment().putAll(BehindGate.standIn(home, Map.of("MATLAB_STANDIN_TRANSCRIPT", home.resolve("jmi.txt").toString())));
		Process matlab = listening.start();
		try {
			waitForListener(port);
			BehindGate.Run run = SwingDriver.run(home, List.of(), BehindGate.standIn(home, Map.of()), getClass(), "highlight",
					String.valueOf(port));
			assertEquals(0, run.code(), run.output());
			String jmi = Files.readString(home.resolve("jmi.txt"));
			assertTrue(jmi.contains("open_system('" + model("left.slx") + "')"), jmi);
			assertTrue(jmi.contains("{'gray', 'green', 0, 'left/C'}"), jmi);
			assertFalse(Files.exists(home.resolve("transcript.txt")), "no MATLAB of its own was started");
		} finally {
			matlab.destroy();
		}
	}

	/** Nothing listens on the port, or it is no port: the usage, naming the option, and FAILURE_INPUTS. */
	@Test
	void aPortWithoutMatlabIsAUsageError() throws Exception {
		for (String port : List.of(String.valueOf(freePort()), "70000", "-5")) {
			BehindGate.Run run = SwingDriver.run(home, List.of(), Map.of(), getClass(), "refused", port);
			assertEquals(ExitStatus.FAILURE_INPUTS.code, run.code(), port + ": " + run.output());
			assertTrue(HelpUsageJobTest.dialogText(run).contains("jmi"), run.output());
		}
	}

	/** Child JVM: startJmi with the usage dialog closed by the user. */
	static void refused(String[] args) throws Exception {
		HelpUsageJobTest.closeHelpDialog();
		startJmi(args);
	}

	/** Child JVM: main's startJmi for {@code -jmi PORT}. */
	static void startJmi(String[] args) throws Exception {
		SwingDriver.setUp();
		BehindGate.call("startJmi", CommandLineParser.parseCompareArgs(new String[] { "-jmi", args[0] }));
	}

	/** Child JVM: started with {@code -jmi PORT -l left -r right}; the user switches highlighting on. */
	static void highlight(String[] args) throws Exception {
		startJmi(args);
		SimDiffSettings.getInstance().colorHiliteModels.set(false);
		MergeFrame frame = BehindGate.comparisonWindow("-l", model("left.slx"), "-r", model("right.slx"));
		frame.getHighlighter().actionPerformed(null);
	}

	private static int freePort() throws Exception {
		try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			return s.getLocalPort();
		}
	}

	private static void waitForListener(int port) throws Exception {
		for (int i = 0; i < 100; i++) {
			try (Socket probe = new Socket(InetAddress.getLoopbackAddress(), port)) {
				return;
			} catch (java.io.IOException e) {
				Thread.sleep(100);
			}
		}
		fail("the MATLAB stand-in does not listen on " + port);
	}
}
