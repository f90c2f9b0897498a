package jaltalio;

import static com.garravik.product.simmerge.BehindGate.model;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Window;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JTree;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.garravik.product.simmerge.BehindGate;
import com.garravik.product.simmerge.l10n.messages.MessageKey;

/**
 * Generate snapshot of an item of the comparison tree, from after the edition check that enables it:
 * GenerateSnapshotAction → ScreenshotTask (MATLAB of the install list, the stand-in, prints both sides) →
 * SnapshotDialog.
 */
class SnapshotJobTest {

	@TempDir
	Path home;

	@Test
	void snapshotShowsMatlabsPrintsOfBothSides() throws Exception {
		BehindGate.listStandIn(home);
		BehindGate.Run run = SwingDriver.run(home, List.of(), BehindGate.standIn(home, Map.of()), getClass(), "snapshot");
		assertEquals(0, run.code(), run.output());
		String transcript = Files.readString(home.resolve("transcript.txt"));
		assertTrue(transcript.matches("(?s).*sm_print_subsystems\\('[^']*', \\{'left/Sub' 'left.png' \\}, false\\).*"), transcript);
		assertTrue(transcript.matches("(?s).*sm_print_subsystems\\('[^']*', \\{'right/Sub' 'right.png' \\}, false\\).*"), transcript);
	}

	/**
	 * Without the Team or Review edition the window's snapshot action stays off and says why; when the MATLAB
	 * session ends at once, the failure is reported and the dialog shows no print.
	 */
	@Test
	void snapshotNeedsTheEditionAndAWorkingMatlab() throws Exception {
		BehindGate.listStandIn(home);
		BehindGate.Run run = SwingDriver.run(home, List.of(),
				BehindGate.standIn(home, Map.of("MATLAB_STANDIN_CLASSPATH", home.toString())), getClass(), "refusedAndFailed");
		assertEquals(0, run.code(), run.output());
		assertTrue(run.output().contains("The MATLAB session has ended."), run.output());
	}

	/** Child JVM: Generate snapshot on the Sub item; the dialog shows both prints. */
	static void snapshot(String[] args) throws Exception {
		SwingDriver.setUp();
		MergeFrame frame = BehindGate.comparisonWindow("-l", model("left.slx"), "-r", model("right.slx"));
		Window shown = snapshotOfSub(frame, null);
		String both = LocalizedMessages.translateGlobal(MessageKey.both);
		assertNotNull(SwingDriver.find((SnapshotDialog) shown, JRadioButton.class, b -> both.equals(b.getText())));
		assertFalse(showsError(shown));
		SwingDriver.edt(shown::dispose);
	}

	/** Child JVM: the Sub item selected, the snapshot action is off; run anyway, MATLAB fails. */
	static void refusedAndFailed(String[] args) throws Exception {
		SwingDriver.setUp();
		MergeFrame frame = BehindGate.comparisonWindow("-l", model("left.slx"), "-r", model("right.slx"));
		DiffItem sub = BehindGate.item(((FileReviewSource) frame.getDocument()).getDiff().getRoot(), "Sub");
		SwingDriver.edt(() -> frame.selectElement(sub));
		assertFalse(frame.getSnapshotAction().isEnabled());
		String tip = (String) frame.getSnapshotAction().getValue(javax.swing.Action.SHORT_DESCRIPTION);
		assertTrue(tip.contains(com.garravik.product.simmerge.Edition.TEAM.getDisplayName()), tip);

		String close = LocalizedMessages.translateGlobal(com.garravik.component.l10n.messages.CommonMessageKey.close);
		Window shown = snapshotOfSub(frame, () -> {
			Window failed = SwingDriver.window(w -> w instanceof ProgressDialog
					&& close.equals(((ProgressDialog) w).getCancelButton().getText()));
			SwingDriver.press(((ProgressDialog) failed).getCancelButton());
		});
		assertTrue(showsError(shown));
		SwingDriver.edt(shown::dispose);
	}

	/**
	 * Runs Generate snapshot on the Sub item as the window's action does, lets the user do what is given
	 * while it runs, and returns the snapshot dialog once it shows.
	 */
	private static Window snapshotOfSub(MergeFrame frame, SwingDriver.ThrowingRunnable meanwhile) throws Exception {
		DiffItem sub = BehindGate.item(((FileReviewSource) frame.getDocument()).getDiff().getRoot(), "Sub");
		JTree tree = frame.getTreePanel().getTree().getContributorTree();
		SwingDriver.driver(() -> new GenerateSnapshotAction(frame, frame.getDocument(), frame.matlabConnection,
				frame.getHighlighter(), tree, new TreePath(sub)).actionPerformed(null));
		if (meanwhile != null) {
			meanwhile.run();
		}
		return SwingDriver.window(w -> w instanceof SnapshotDialog);
	}

	private static boolean showsError(Window snapshot) {
		String error = LocalizedMessages.translateGlobal(MessageKey.snapshot_dlg_error_loading_screenshot);
		return SwingDriver.find(snapshot, JLabel.class, l -> error.equals(l.getText())) != null;
	}
}
