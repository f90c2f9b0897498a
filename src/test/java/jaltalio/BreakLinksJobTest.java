package jaltalio;

import static com.garravik.product.simmerge.BehindGate.model;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import javax.swing.JTextPane;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.garravik.product.simmerge.BehindGate;
import com.garravik.product.simmerge.CommandLineParser;
import com.garravik.product.simmerge.ExitStatus;
import com.garravik.product.simmerge.l10n.messages.MessageKey;

/**
 * Breaking the library links before comparing ({@code -breakLinks}): OpenModelJob has
 * MatlabBreakLinks run {@code matlab -batch sda_break_links(input)} for each model, then the comparison
 * reads the models MATLAB saved. MATLAB is the stand-in, found on PATH.
 */
class BreakLinksJobTest {

	@TempDir
	Path home;

	@Test
	void linksAreBrokenInCopiesOfTheModels() throws Exception {
		BehindGate.Run run = BehindGate.sd4AfterChecks(home, Map.of(), "-l", model("left.mdl"), "-r", model("right.mdl"),
				"-breakLinks", "-blSetupCommandsLeft", "load_libraries;");
		assertEquals(ExitStatus.SUCCESS_DIFFERENT.code, run.code(), run.output());
		List<String> transcript = Files.readAllLines(home.resolve("transcript.txt"));
		// One sda_break_links call per model, so exactly 2.
		assertEquals(2, transcript.stream().filter(l -> l.startsWith("batch sda_break_links('")).count(), transcript.toString());
		// each input file: working folder, startup command, the model, where it is saved, the model's folder,
		// setup script, inline libraries, script folder
		String models = "input " + new File(model("left.mdl")).getParent();
		// The models' folder line anchors the positions of the order above: -2 the model, -1 where
		// it is saved, +1 setup script, +2 inline libraries.
		int left = transcript.indexOf(models);
		String copy = transcript.get(left - 2).substring("input ".length());
		// MATLAB gets a copy with the same file name, never the original model.
		assertTrue(copy.endsWith(File.separator + "left.mdl") && !copy.equals(model("left.mdl")), copy);
		// The copy is saved over itself.
		assertEquals("input " + copy, transcript.get(left - 1));
		// -blSetupCommandsLeft reaches MATLAB as a generated TargetScript*.m file.
		assertTrue(transcript.get(left + 1).matches("input \\S*TargetScript\\d*\\.m"), transcript.get(left + 1));
		assertEquals("input true", transcript.get(left + 2));
		// Both models sit in one folder, so lastIndexOf finds the same line in the right model's
		// call.
		int right = transcript.lastIndexOf(models);
		String rightCopy = transcript.get(right - 2).substring("input ".length());
		assertTrue(rightCopy.endsWith(File.separator + "right.mdl") && !rightCopy.equals(model("right.mdl")), rightCopy);
		// No setup commands were given for the right model, so its setup script line is empty.
		assertEquals("input ", transcript.get(right + 1));
	}

	/**
	 * A MATLAB run that fails stops the comparison; link breaking is for comparisons only (the GUI wants
	 * -compare with it, a merge ignores it) and is off without -breakLinks.
	 */
	@Test
	void breakLinksFailureAndMode() throws Exception {
		BehindGate.Run failed = BehindGate.sd4AfterChecks(home, Map.of("MATLAB_STANDIN_CLASSPATH", home.toString()), "-l",
				model("left.mdl"), "-r", model("right.mdl"), "-breakLinks");
		// With this variable set the MATLAB run fails, and the comparison ends with
		// FAILURE_GENERAL.
		assertEquals(ExitStatus.FAILURE_GENERAL.code, failed.code(), failed.output());

		// in the GUI, -breakLinks needs -compare
		BehindGate.Run usage = SwingDriver.run(home, List.of(), Map.of(), getClass(), "checkArgs", "-l", model("left.mdl"), "-r",
				model("right.mdl"), "-breakLinks");
		assertEquals(ExitStatus.FAILURE_INPUTS.code, usage.code(), usage.output());
		assertTrue(usage.output().contains("HelpDialog: " + LocalizedMessages.translateGlobal(MessageKey.simmerge_usage_option_only_available_in_mode,
				"breakLinks", LocalizedMessages.translateGlobal(MessageKey.operation_mode_comparison))), usage.output());
		BehindGate.Run compare = SwingDriver.run(home, List.of(), Map.of(), getClass(), "checkArgs", "-l", model("left.mdl"), "-r",
				model("right.mdl"), "-breakLinks", "-compare");
		assertEquals(0, compare.code(), compare.output());

		// createDocument below runs in this JVM, so it needs the setup here.
		BehindGate.setUp();
		String[] models = { "-l", model("left.mdl"), "-r", model("right.mdl") };
		assertTrue(document(models, "-compare", "-breakLinks").needsLinkBreak());
		assertFalse(document(models, "-merge", "-breakLinks").needsLinkBreak());
		// Setup commands alone do not turn link breaking on.
		assertFalse(document(models, "-compare", "-blSetupCommandsLeft", "x;").needsLinkBreak());
	}

	/** Child JVM: checkArgs as main runs it for the GUI; the usage dialog's text is printed and the dialog closed. */
	static void checkArgs(String[] args) throws Exception {
		SwingDriver.setUp();
		// The driver thread starts before checkArgs, which shows the dialog. Closing the dialog
		// lets checkArgs return.
		SwingDriver.driver(() -> {
			Window dialog = SwingDriver.window(w -> w instanceof HelpDialog);
			JTextPane text = SwingDriver.find(dialog, JTextPane.class);
			System.out.println("HelpDialog: " + text.getDocument().getText(0, text.getDocument().getLength()).trim());
			SwingDriver.edt(dialog::dispose);
		});
		BehindGate.call("checkArgs", CommandLineParser.parseCompareArgs(args));
	}

	private static FileReviewSource document(String[] models, String... options) throws Exception {
		// Model arguments first, then the options.
		String[] args = new String[models.length + options.length];
		System.arraycopy(models, 0, args, 0, models.length);
		System.arraycopy(options, 0, args, models.length, options.length);
		return BehindGate.createDocument(CommandLineParser.parseCompareArgs(args));
	}
}
