package jaltalio;

import static com.garravik.product.simmerge.BehindGate.model;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.event.MouseEvent;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JTree;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.garravik.product.simmerge.BehindGate;
import com.garravik.product.simmerge.l10n.messages.MessageKey;

/**
 * From the comparison window to the model in MATLAB (View diff: ViewDiffListener →
 * MergeFrame.showElement → ElementDisplayJob → FlashController) and back (Sync Simulink:
 * SimulinkNavigateAction → SelectionMatcher), against the MATLAB of the install list: the stand-in.
 */
class NavigationJobTest {

	@TempDir
	Path home;

	@Test
	void viewDiffShowsTheElementAndSyncAsksMatlabForItsSelection() throws Exception {
		BehindGate.listStandIn(home);
		BehindGate.Run run = SwingDriver.run(home, List.of(), BehindGate.standIn(home, Map.of()), getClass(), "navigate");
		// 0 is the child's normal exit.
		assertEquals(0, run.code(), run.output());
		String transcript = Files.readString(home.resolve("transcript.txt"));
		assertTrue(transcript.contains("open_system('" + model("left.slx") + "')"), transcript);
		// View diff ran twice, once for each side of the same Gain item.
		assertTrue(transcript.contains("sm_display_element('left/Gain', 'user5')"), transcript);
		assertTrue(transcript.contains("sm_display_element('right/Gain', 'user5')"), transcript);
		assertTrue(transcript.contains("set_param('left', 'StatusString', 'left.slx')"), transcript);
		// Sync asks MATLAB for its current block through gcb.
		assertTrue(transcript.contains("jaltalio_v = gcb;"), transcript);
		// MATLAB selected nothing (the stand-in names no block): the user is told so
		assertTrue(run.output().contains(LocalizedMessages.translateGlobal(MessageKey.msg_dlg_no_block_selected)), run.output());
	}

	/**
	 * Child JVM: View diff on the selected Gain item (left side), then after a click on the right tree;
	 * Sync Simulink; then the items of the block paths that gcb gives in MATLAB, in either model and in a
	 * subsystem, are found and selected, also when only the subsystems are compared.
	 */
	static void navigate(String[] args) throws Exception {
		SwingDriver.setUp();
		MergeFrame frame = BehindGate.comparisonWindow("-l", model("left.slx"), "-r", model("right.slx"));
		FileReviewSource doc = (FileReviewSource) frame.getDocument();
		DiffItem gain = BehindGate.item(doc.getDiff().getRoot(), "Gain");
		String viewTip = LocalizedMessages.translateGlobal(MessageKey.tooltip_document_btnViewDiff);
		JButton viewDiff = SwingDriver.find(frame, JButton.class, b -> viewTip.equals(b.getToolTipText()));
		SwingDriver.edt(() -> frame.selectElement(gain));
		SwingDriver.edt(viewDiff::doClick);
		JTree left = frame.getTreePanel().getTree().getContributorTree();
		// The right tree is the PathTree of exactly that class, subclasses excluded, which is not
		// the contributor tree.
		JTree right = SwingDriver.find(frame.getTreePanel().getTree(), PathTree.class,
				t -> t.getClass() == PathTree.class && t != left);
		// A single click at (5, 5) makes the right tree the current side, so the next View diff
		// shows right/Gain.
		SwingDriver.edt(() -> right.dispatchEvent(new MouseEvent(right, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 1,
				false)));
		SwingDriver.edt(viewDiff::doClick);

		String tip = LocalizedMessages.translateGlobal(MessageKey.tooltip_document_btnSyncSimulink);
		JButton sync = SwingDriver.find(frame, JButton.class, b -> tip.equals(b.getToolTipText()));
		DiffItem before = frame.getTreePanel().getSelectedNode();
		SwingDriver.edt(sync::doClick);
		// MATLAB named no block, so the selection is unchanged.
		assertSame(before, frame.getTreePanel().getSelectedNode());

		SelectionMatcher matcher = new SelectionMatcher();
		DiffItem root = doc.getDiff().getRoot();
		// Paths start with the model name; resolveFromPath finds items from either model.
		assertSame(BehindGate.item(root, "u"), matcher.resolveFromPath(new ObjectPath("left/Sub/u"), doc.getResult()));
		assertSame(BehindGate.item(root, "T"), matcher.resolveFromPath(new ObjectPath("right/Sub/T"), doc.getResult()));
		DiffItem selected = matcher.resolveFromPath(new ObjectPath("left/Gain"), doc.getResult());
		assertSame(gain, selected);
		SwingDriver.edt(() -> frame.selectElement(selected));
		assertSame(gain, frame.getTreePanel().getSelectedNode());

		// in a comparison of the subsystems, a block of the right model's subsystem
		MergeFrame sub = BehindGate.comparisonWindow("-l", model("left.slx"), "-r", model("right.slx"), "-lsp", "Sub", "-rsp", "Sub");
		FileReviewSource subDoc = (FileReviewSource) sub.getDocument();
		assertSame(BehindGate.item(subDoc.getDiff().getRoot(), "T"),
				matcher.resolveFromPath(new ObjectPath("right/Sub/T"), subDoc.getResult()));
	}
}
