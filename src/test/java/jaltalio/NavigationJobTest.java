package jaltalio;

import static com.garravik.product.simmerge.BehindGate.model;
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.garravik.product.simmerge.BehindGate;
import com.garravik.product.simmerge.l10n.messages.MessageKey;

/**
 * Job 16: from the comparison window to the model in MATLAB (View diff: MergeFrame.showElement →
 * ElementDisplayJob → FlashController) and back (Sync Simulink: SimulinkNavigateAction → SelectionMatcher),
 * against the MATLAB of the install list: the stand-in.
 */
class NavigationJobTest {

	@TempDir
	Path home;

	@Test
	void viewDiffShowsTheElementAndSyncAsksMatlabForItsSelection() throws Exception {
		BehindGate.listStandIn(home);
		BehindGate.Run run = SwingDriver.run(home, List.of(), BehindGate.standIn(home, Map.of()), getClass(), "navigate");
		assertEquals(0, run.code(), run.output());
		String transcript = Files.readString(home.resolve("transcript.txt"));
		assertTrue(transcript.contains("open_system('" + model("left.slx") + "')"), transcript);
		assertTrue(transcript.contains("sm_display_element('left/Gain', 'user5')"), transcript);
		assertTrue(transcript.contains("set_param('left', 'StatusString', 'left.slx')"), transcript);
		assertTrue(transcript.contains("jaltalio_v = gcb;"), transcript);
		// MATLAB selected nothing (the stand-in names no block): the user is told so
		assertTrue(run.output().contains(LocalizedMessages.translateGlobal(MessageKey.msg_dlg_no_block_selected)), run.output());
	}

	/**
	 * Child JVM: View diff on the Gain item (left side), then Sync Simulink; then the item of the block path
	 * that gcb gives in MATLAB is found and selected.
	 */
	static void navigate(String[] args) throws Exception {
		SwingDriver.setUp();
		MergeFrame frame = BehindGate.comparisonWindow("-l", model("left.slx"), "-r", model("right.slx"));
		FileReviewSource doc = (FileReviewSource) frame.getDocument();
		DiffItem gain = BehindGate.item(doc.getDiff().getRoot(), "Gain");
		frame.showElement(gain, TreeFlavor.Target);

		String tip = LocalizedMessages.translateGlobal(MessageKey.tooltip_document_btnSyncSimulink);
		JButton sync = SwingDriver.find(frame, JButton.class, b -> tip.equals(b.getToolTipText()));
		DiffItem before = frame.getTreePanel().getSelectedNode();
		SwingDriver.edt(sync::doClick);
		assertSame(before, frame.getTreePanel().getSelectedNode());

		DiffItem selected = new SelectionMatcher().resolveFromPath(new ObjectPath("left/Gain"), doc.getResult());
		assertSame(gain, selected);
		SwingDriver.edt(() -> frame.selectElement(selected));
		assertSame(gain, frame.getTreePanel().getSelectedNode());
	}
}
