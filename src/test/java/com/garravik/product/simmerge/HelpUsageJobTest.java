package com.garravik.product.simmerge;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import javax.swing.JDialog;
import javax.swing.JLayeredPane;
import javax.swing.JTextPane;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.garravik.product.simmerge.BehindGate.Run;

import jaltalio.AboutDialog;
import jaltalio.HelpDialog;
import jaltalio.SwingDriver;

/**
 * Help, usage and version. {@code -h} and {@code -version} are handled by checkArgs, behind
 * the licence gate; a usage error stops a real start before the gate.
 */
class HelpUsageJobTest {

	static final List<String> SD4 = List.of("-Djava.awt.headless=true", "-Dcom.jaltalio.commandline=x",
			"-Dcom.simdiff.automation=x");

	@TempDir
	Path home;

	@Test
	void helpListsTheOptionsOfEachMode() throws Exception {
		Run auto = BehindGate.sd4("-h");
		assertEquals(ExitStatus.SUCCESS.code, auto.code(), auto.output());
		for (String option : List.of("-leftModel <file>", "-exportLegacy <file>", "-reportLanguage en|ja|de", "-silent", "-license")) {
			assertTrue(auto.output().contains(option), option + " missing:\n" + auto.output());
		}
		// batch sd4 (Japan region) has no -exportLegacy and gets its own help
		Run batch = BehindGate.run(Files.createTempDirectory(home, "batch"), List.of("-Djava.awt.headless=true", "-Dcom.jaltalio.commandline=x"), Map.of(),
				BehindGate.class.getName(), "-h");
		assertEquals(ExitStatus.SUCCESS.code, batch.code(), batch.output());
		assertTrue(batch.output().contains("-exportHilitedModels") && !batch.output().contains("-exportLegacy"), batch.output());
		// jaltalio -h: the help dialog
		Run gui = SwingDriver.run(Files.createTempDirectory(home, "gui"), List.of(), Map.of(), getClass(), "guiHelp", "-h");
		assertEquals(ExitStatus.SUCCESS.code, gui.code(), gui.output());
		String shown = dialogText(gui);
		assertTrue(shown.contains("-merge") && shown.contains("-compare") && shown.contains("every M seconds"), gui.output());
	}

	/** In a child JVM: checkArgs as main runs it for the GUI; the help dialog's text is printed and the dialog closed. */
	static void guiHelp(String[] args) throws Exception {
		SwingDriver.setUp();
		closeHelpDialog();
		BehindGate.call("checkArgs", CommandLineParser.parseCompareArgs(args));
	}

	/** What the help dialog of the child showed. */
	static String dialogText(Run r) {
		int at = r.output().indexOf("HelpDialog: ");
		assertTrue(at >= 0, "no help dialog:\n" + r.output());
		return r.output().substring(at);
	}

	/** Prints the text of the help dialog once it shows, then closes it as the user would. */
	static void closeHelpDialog() {
		SwingDriver.driver(() -> {
			Window dialog = SwingDriver.window(w -> w instanceof HelpDialog && SwingDriver.find(w, JTextPane.class) != null);
			JTextPane text = SwingDriver.find(dialog, JTextPane.class);
			System.out.println("HelpDialog: " + text.getDocument().getText(0, text.getDocument().getLength()));
			SwingDriver.edt(dialog::dispose);
		});
	}

	/** Help → About: its picture holds the white text laid over it and is dark under it. */
	@Test
	void aboutShowsItsText() throws Exception {
		Run r = SwingDriver.run(Files.createTempDirectory(home, "about"), List.of(), Map.of(), getClass(), "guiAbout");
		assertEquals(0, r.code(), r.output());
		assertTrue(r.output().contains("text inside true, dark true"), r.output());
	}

	/** In a child JVM: Help → About from the menu bar; prints where the text lies on the picture, then closes the dialog. */
	static void guiAbout(String[] args) throws Exception {
		SwingDriver.setUp();
		SwingDriver.press(SwingDriver.menuItem(SwingDriver.mainMenuBar(), Class.forName("jaltalio.AboutAction")));
		JDialog about = (JDialog) SwingDriver.window(w -> w instanceof AboutDialog);
		SwingDriver.edt(() -> {
			JLayeredPane pane = SwingDriver.find(about.getContentPane(), JLayeredPane.class);
			Rectangle text = pane.getComponentsInLayer(1)[0].getBounds();
			BufferedImage shown = new BufferedImage(text.x + 1, text.y + 1, BufferedImage.TYPE_INT_RGB);
			pane.paint(shown.getGraphics());
			System.out.println("About: " + text + " on " + pane.getSize() + ", text inside " + new Rectangle(pane.getSize()).contains(text)
					+ ", dark " + (new Color(shown.getRGB(text.x, text.y)).getRed() < 128));
			about.dispose();
		});
	}

	@Test
	void versionIsPrinted() throws Exception {
		Run r = BehindGate.sd4("-version");
		assertEquals(ExitStatus.SUCCESS.code, r.code(), r.output());
		assertTrue(r.output().contains(SimMerge.getVersion().toString()), r.output());
	}

	/** A real start ends with FAILURE_INPUTS at a usage error, before the gate. */
	@Test
	void usageErrorsEndWithFailureInputs() throws Exception {
		String[][] cases = { { "-bogus" }, { "-l", "left.mdl", "-r" }, { "left.mdl" }, { "-htmlScreenshots", "maybe" } };
		for (String[] args : cases) {
			Run r = BehindGate.run(Files.createTempDirectory(home, "sd4"), SD4, Map.of(), SimMerge.class.getName(), args);
			assertEquals(ExitStatus.FAILURE_INPUTS.code, r.code(), String.join(" ", args) + ":\n" + r.output());
			assertTrue(r.output().contains("sd4 -h"), r.output());
		}
		// jaltalio shows the usage in the help dialog
		Run gui = SwingDriver.run(Files.createTempDirectory(home, "gui"), List.of(), Map.of(), getClass(), "guiStart", "-bogus");
		assertEquals(ExitStatus.FAILURE_INPUTS.code, gui.code(), gui.output());
		String shown = dialogText(gui);
		assertTrue(shown.contains("jaltalio -bogus") && shown.contains("'bogus'"), gui.output());
	}

	/** In a child JVM: the real GUI start, with the help dialog closed once shown. */
	static void guiStart(String[] args) {
		closeHelpDialog();
		SimMerge.main(args);
	}

	@Test
	void optionsParseAsDocumented() throws Exception {
		// case-insensitive, em dash, subsystem path trimmed with one leading "/" dropped, MATLAB
		// release normalized, the last of a repeated option wins
		Map args = CommandLineParser.parseExportArgs(new String[] { "\u2014VERBOSE", "-LSP", " /top/sub ", "-matlab", "2019b",
				"-reportLanguage", "ja", "-reportLanguage", "de" });
		assertEquals(Map.of("verbose", "", "leftSubsystemPath", "top/sub", "matlab", "(R2019b)", "reportLanguage", "de"), args);
		// "--x", and the options of another mode, are refused
		assertThrows(UsageException.class, () -> CommandLineParser.parseExportArgs(new String[] { "--verbose" }));
		assertThrows(UsageException.class, () -> CommandLineParser.parseMinimalArgs(new String[] { "-exportLegacy", "r.xml" }));
		assertThrows(UsageException.class, () -> CommandLineParser.parseCompareArgs(new String[] { "-silent" }));
	}
}
