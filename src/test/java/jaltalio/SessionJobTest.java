package jaltalio;

import static jaltalio.SwingDriver.*;
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.nio.file.attribute.PosixFilePermissions;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.garravik.product.simmerge.BehindGate;
import com.garravik.product.simmerge.BehindGate.Run;
import com.garravik.product.simmerge.CommandLineParser;
import com.garravik.product.simmerge.l10n.messages.MessageKey;

/**
 * File → New Session starts the program's executable again and ends this one; File → Exit
 * closes the window and ends the program with SUCCESS.
 */
class SessionJobTest {

	@TempDir
	Path home;

	@Test
	void newSessionStartsTheProgramAgain() throws Exception {
		// the install folder of the README with its launcher, which starts the java found on PATH
		Path install = Files.createDirectories(home.resolve("my install"));
		Files.copy(Path.of("jaltalio"), install.resolve("jaltalio"), StandardCopyOption.COPY_ATTRIBUTES);
		Path java = Files.writeString(Files.createDirectories(home.resolve("bin")).resolve("java"),
				"#!/bin/sh\necho \"$@\" > \"" + install.resolve("started.txt") + "\"\n");
		Files.setPosixFilePermissions(java, PosixFilePermissions.fromString("rwxr-xr-x"));
		Run r = SwingDriver.run(home, List.of("-Dcom.jaltalio.installdir=" + install), Map.of("PATH", home.resolve("bin") + ":/usr/bin:/bin"),
				getClass(), "newSession");
		assertEquals(0, r.code(), r.output());
		assertFalse(r.output().contains("still running") || r.output().contains("stays open"), r.output());
		until(() -> install.resolve("started.txt").toFile().length() > 0); // a space in the path is no problem
		assertEquals("-Dcom.jaltalio.installdir=" + install + " -jar " + install + "/target/jaltalio.jar\n",
				Files.readString(install.resolve("started.txt")));
		assertTrue(Files.exists(home.resolve("jaltalio.ini")), "settings saved for the new session");
	}

	@Test
	void newSessionWithoutExecutableReportsIt() throws Exception {
		Path install = Files.createDirectories(home.resolve("install"));
		Run r = SwingDriver.run(home, List.of("-Dcom.jaltalio.installdir=" + install), Map.of(), getClass(), "newSession");
		assertEquals(0, r.code(), r.output());
		// both are printed on the event thread: the error, then the program goes on
		String error = LocalizedMessages.translateGlobal(MessageKey.dlg_msg_cant_start_new_session);
		assertTrue(r.output().contains(error) && r.output().indexOf("still running") > r.output().indexOf(error), r.output());
	}

	/** File → New Session, OK in the confirmation. */
	static void newSession(String[] args) throws Exception {
		setUp();
		press(menuItem(mainMenuBar(), NewSessionListener.class));
		System.out.println("asked: " + answer("OK"));
		until(() -> noneShowing(javax.swing.JDialog.class));
		edt(() -> System.out.println("still running"));
	}

	@Test
	void exitClosesTheWindowWithSuccess() throws Exception {
		Run r = SwingDriver.run(home, List.of(), Map.of(), getClass(), "exitAfterComparison", BehindGate.model("left.mdl"),
				BehindGate.model("right.mdl"));
		assertEquals(0, r.code(), r.output());
		assertTrue(r.output().contains("comparison shown"), r.output());
		assertTrue(Files.exists(home.resolve(".jaltalio/merge_actions.log")), r.output());
	}

	/** jaltalio -l left -r right behind the gate (createDocument, showUi), then File → Exit. */
	static void exitAfterComparison(String[] args) throws Exception {
		setUp();
		Map argsMap = CommandLineParser.parseCompareArgs(new String[] { "-l", args[0], "-r", args[1] });
		Object frame = BehindGate.call("showUi", argsMap, BehindGate.createDocument(argsMap));
		MergeFrame merge = (MergeFrame) frame;
		until(() -> merge.isShowing());
		System.out.println("comparison shown");
		press(menuItem(merge.getJMenuBar(), ExitAction.class));
		Thread.sleep(30000);
		System.exit(98); // the program did not end
	}
}
