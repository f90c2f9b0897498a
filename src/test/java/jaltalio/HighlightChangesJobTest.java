package jaltalio;

import static com.garravik.product.simmerge.BehindGate.model;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Window;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import javax.swing.JDialog;
import javax.swing.UIManager;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.garravik.component.l10n.messages.CommonMessageKey;
import com.garravik.product.simmerge.BehindGate;
import com.garravik.product.simmerge.l10n.messages.MessageKey;

/**
 * View > Highlight changes in the comparison window (HiliteChangesAction → HighlightChangesTask →
 * ColorHighlighter), against the MATLAB of the install list: the stand-in.
 */
class HighlightChangesJobTest {

	@TempDir
	Path home;

	@Test
	void highlightingOpensBothModelsAndColorsTheirChanges() throws Exception {
		// Puts a MATLAB in home's install list. Without it, the declineSetUp path applies.
		BehindGate.listStandIn(home);
		BehindGate.Run run = SwingDriver.run(home, List.of(), BehindGate.standIn(home, Map.of()), getClass(), "switchOn");
		assertEquals(0, run.code(), run.output());
		String transcript = Files.readString(home.resolve("transcript.txt"));
		assertTrue(transcript.contains("open_system('" + model("left.slx") + "')"), transcript);
		assertTrue(transcript.contains("open_system('" + model("right.slx") + "')"), transcript);
		// added elements in green, changed ones in light blue
		assertTrue(transcript.contains("{'gray', 'green', 0, 'left/C'}"), transcript);
		assertTrue(transcript.contains("{'gray', 'green', 2, 'left', 'note', ['note_annotation']}"), transcript);
		// the Stateflow machine and the chart's instance, which have no object to prefix, are left alone
		assertFalse(transcript.contains("null"), transcript);
		// T comes before its parent Sub in the same list.
		assertTrue(transcript.contains("{'gray', 'green', 0, 'right/Sub/T'}, {'gray', 'lightBlue', 0, 'right/Sub'}"), transcript);
	}

	/**
	 * No MATLAB set up: the user is offered to set one up, and declining runs nothing; a MATLAB session that
	 * ends at once: the failure is reported.
	 */
	@Test
	void highlightingWithoutAWorkingMatlab() throws Exception {
		// No install list was written, so no MATLAB is known here.
		BehindGate.Run none = SwingDriver.run(home, List.of(), BehindGate.standIn(home, Map.of()), getClass(), "declineSetUp");
		assertEquals(0, none.code(), none.output());
		// No transcript means no MATLAB was started.
		assertFalse(Files.exists(home.resolve("transcript.txt")));

		BehindGate.listStandIn(home);
		BehindGate.Run ended = SwingDriver.run(home, List.of(),
				BehindGate.standIn(home, Map.of("MATLAB_STANDIN_CLASSPATH", home.toString())), getClass(), "closeFailure");
		assertEquals(0, ended.code(), ended.output());
		assertTrue(ended.output().contains("The MATLAB session has ended."), ended.output());
	}

	/** Child JVM: as switchOn with a MATLAB that fails; the user closes the progress dialog that tells so. */
	static void closeFailure(String[] args) throws Exception {
		// switchOn waits on the failure dialog, so it runs on a driver thread. join keeps the JVM
		// alive until it ends.
		Thread user = SwingDriver.driver(() -> switchOn(args));
		String close = LocalizedMessages.translateGlobal(CommonMessageKey.close);
		// After the failure the progress dialog's button reads Close. That label tells the failed
		// dialog apart from the running one.
		Window failed = SwingDriver.window(w -> w instanceof ProgressDialog && close.equals(((ProgressDialog) w).getCancelButton().getText()));
		SwingDriver.press(((ProgressDialog) failed).getCancelButton());
		user.join();
	}

	/** Child JVM: the comparison window of left/right with highlighting off; the user switches it on. */
	static void switchOn(String[] args) throws Exception {
		SwingDriver.setUp();
		// Off first, so the action is what turns it on. The assertion after it checks the setting.
		SimDiffSettings.getInstance().colorHiliteModels.set(false);
		MergeFrame frame = BehindGate.comparisonWindow("-l", model("left.slx"), "-r", model("right.slx"));
		frame.getHighlighter().actionPerformed(null);
		assertTrue((Boolean) SimDiffSettings.getInstance().colorHiliteModels.get());
	}

	/** Child JVM: as switchOn with no MATLAB known; the user declines to set one up. */
	static void declineSetUp(String[] args) throws Exception {
		SwingDriver.setUp();
		SimDiffSettings.getInstance().colorHiliteModels.set(false);
		MergeFrame frame = BehindGate.comparisonWindow("-l", model("left.slx"), "-r", model("right.slx"));
		// The question dialog blocks the action, so the action runs on a driver thread.
		Thread user = SwingDriver.driver(() -> frame.getHighlighter().actionPerformed(null));
		String title = LocalizedMessages.translateGlobal(MessageKey.title_dlg_no_known_matlab);
		Window ask = SwingDriver.window(w -> w instanceof JDialog && title.equals(((JDialog) w).getTitle()));
		// The No label is taken from the look and feel, so it matches the button's text in any
		// locale.
		SwingDriver.press(SwingDriver.button(ask, UIManager.getString("OptionPane.noButtonText")));
		user.join();
	}
}
