package jaltalio;

import static com.garravik.product.simmerge.BehindGate.model;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JRadioButton;
import javax.swing.JTree;
import javax.swing.tree.TreeModel;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.garravik.product.simmerge.BehindGate;
import com.garravik.product.simmerge.ExitStatus;

/**
 * Opening a peer review file (`-loadPeerReview simdiff-pr://open?src=file:...`) from after
 * the edition check: SimMerge.loadPeerReview → PrfLoader → PrfBuilder → PeerReviewActions →
 * PeerReviewSession → read-only MergeFrame. The file is one the program wrote (job 12, `sd4 -export`
 * through the MATLAB stand-in).
 */
class LoadPeerReviewJobTest {

	@TempDir
	static Path shared;

	static Path review;

	@TempDir
	Path home;

	@BeforeAll
	static void generate() throws Exception {
		review = shared.resolve("review.peerreview.html");
		// The two models differ, so the export must end with SUCCESS_DIFFERENT. Any other code
		// leaves no review file for the tests.
		BehindGate.Run run = BehindGate.sd4AfterChecks(shared, Map.of(), "-l", model("left.slx"), "-r", model("right.slx"),
				"-export", review.toString());
		assertEquals(ExitStatus.SUCCESS_DIFFERENT.code, run.code(), run.output());
	}

	@Test
	void peerReviewFileOpensReadOnlyWindow() throws Exception {
		BehindGate.Run run = SwingDriver.run(home, List.of(), Map.of(), getClass(), "open", uri(review));
		assertEquals(0, run.code(), run.output());
		String out = run.output();
		assertTrue(out.contains("TITLE review.peerreview.html - SimDiff"), out);
		assertTrue(out.contains("STATUS Differences: 8"), out); // with the Stateflow machine, whose name is the model name
		// the embedded models' differences: C only in left, T only in right's Sub
		assertTrue(out.matches("(?s).*TREE .* Sub .* T .* C .*"), out);
		// read-only: nothing that writes models or reports
		assertTrue(out.contains("FILE [New Session...] [Preferences] [License Setup...] [Exit]"), out);
	}

	@Test
	void badUriOrFileFailsGeneral() throws Exception {
		Path malformed = Files.writeString(home.resolve("plain.peerreview.html"), "<html><body>no index</body></html>");
		Path tampered = home.resolve("tampered.peerreview.html");
		// the data as written, under a checksum that does not match it
		String html = Files.readString(review);
		// The index just after chk=" (5 characters). The first checksum character is flipped: '0'
		// becomes '1' and anything else becomes '0'. For example, chk="7a" becomes chk="0a", so
		// the checksum always changes while the data stays the same.
		int at = html.indexOf("chk=\"") + 5;
		Files.writeString(tampered, html.substring(0, at) + (html.charAt(at) == '0' ? '1' : '0') + html.substring(at + 1));

		// Each must end with FAILURE_GENERAL and open no window: a close action, an http source, a
		// missing file, a file without an index, and a wrong checksum.
		for (String uri : new String[] { "simdiff-pr://close?src=" + review.toUri(), "simdiff-pr://open?src=http://host/r.html",
				uri(home.resolve("missing.peerreview.html")), uri(malformed), uri(tampered) }) {
			BehindGate.Run run = SwingDriver.run(home, List.of(), Map.of(), getClass(), "open", uri);
			assertEquals(ExitStatus.FAILURE_GENERAL.code, run.code(), uri + "\n" + run.output());
			assertFalse(run.output().contains("TITLE"), run.output());
		}
	}

	/**
	 * The Start window offers Load Peer Review only to the Professional, Team or Review edition;
	 * behind that check its Start button (CompareAction LOAD) opens the file and hides the window.
	 */
	@Test
	void startWindowRefusesLoadModeThenOpensBehindIt() throws Exception {
		BehindGate.Run run = SwingDriver.run(home, List.of(), Map.of(), getClass(), "startWindow", review.toString());
		assertEquals(0, run.code(), run.output());
		assertTrue(run.output().contains("LOAD MODE OFFERED false, SELECTED false"), run.output());
		assertTrue(run.output().contains("OPENED review.peerreview.html - SimDiff, START WINDOW SHOWING false"), run.output());
	}

	/**
	 * Models that keep their block parameter defaults in the simulink/bddefaults.xml part, as Simulink
	 * saves them: their review opens and shows their differences.
	 */
	@Test
	void reviewOfModelsWithDefaultsPartOpens() throws Exception {
		Path file = home.resolve("defaults.peerreview.html");
		BehindGate.Run made = BehindGate.sd4AfterChecks(home, Map.of(), "-l", defaultsPart("left"), "-r", defaultsPart("right"),
				"-export", file.toString());
		assertEquals(ExitStatus.SUCCESS_DIFFERENT.code, made.code(), made.output());
		BehindGate.Run run = SwingDriver.run(home, List.of(), Map.of(), getClass(), "open", uri(file));
		assertEquals(0, run.code(), run.output());
		assertTrue(run.output().contains("STATUS Differences: 8"), run.output());
		assertTrue(run.output().matches("(?s).*TREE .* Sub .* T .* C .*"), run.output());
	}

	/** A copy of the test model, in a folder of home, with its BlockParameterDefaults moved to simulink/bddefaults.xml. */
	private String defaultsPart(String name) throws Exception {
		Path copy = Files.createDirectories(home.resolve("models")).resolve(name + ".slx");
		try (ZipFile in = new ZipFile(model(name + ".slx")); ZipOutputStream out = new ZipOutputStream(Files.newOutputStream(copy))) {
			for (ZipEntry entry : Collections.list(in.entries())) {
				String text = new String(in.getInputStream(entry).readAllBytes(), StandardCharsets.UTF_8);
				if (entry.getName().equals("simulink/blockdiagram.xml")) {
					// (?s) lets .* span lines. The whole text is reduced to the one
					// BlockParameterDefaults element, which is then swapped in blockdiagram.xml
					// for a reference to the new part.
					String defaults = text.replaceAll("(?s).*(<BlockParameterDefaults>.*</BlockParameterDefaults>).*", "$1");
					text = text.replace(defaults, "<BlockDiagramDefaults Ref=\"bddefaults\"/>");
					// The new part is written before the entry it was cut from. ZipOutputStream
					// takes each entry whole before the next.
					out.putNextEntry(new ZipEntry("simulink/bddefaults.xml"));
					out.write(("<BlockDiagramDefaults>" + defaults + "</BlockDiagramDefaults>").getBytes(StandardCharsets.UTF_8));
				}
				// Applied to every entry. Entries without </Types> or the stateflow relationship
				// pass through unchanged. The new part gets a content type and a relationship next
				// to stateflow.
				text = text.replace("</Types>", "<Override PartName=\"/simulink/bddefaults.xml\" "
						+ "ContentType=\"application/vnd.mathworks.simulink.bddefaults+xml\"/></Types>")
						.replace("<Relationship Id=\"stateflow\"", "<Relationship Id=\"bddefaults\" Target=\"bddefaults.xml\" "
								+ "Type=\"http://schemas.mathworks.com/simulink/2017/relationships/bddefaults\"/><Relationship Id=\"stateflow\"");
				out.putNextEntry(new ZipEntry(entry.getName()));
				out.write(text.getBytes(StandardCharsets.UTF_8));
			}
		}
		return copy.toString();
	}

	private static String uri(Path file) {
		return "simdiff-pr://open?src=" + file.toUri();
	}

	/** Child JVM: -loadPeerReview behind the edition check, then what the window shows. */
	static void open(String[] args) throws Exception {
		SwingDriver.setUp();
		// Keyed by the option name without its leading dash.
		Map argsMap = new HashMap();
		argsMap.put("loadPeerReview", args[0]);
		BehindGate.call("loadPeerReview", argsMap);
		MergeFrame frame = (MergeFrame) SwingDriver.window(w -> w instanceof MergeFrame);
		// Waits for the Differences: label before anything is read from the frame.
		SwingDriver.until(() -> SwingDriver.find(frame, JLabel.class, l -> String.valueOf(l.getText()).startsWith("Differences:")) != null);
		SwingDriver.edt(() -> {
			System.out.println("TITLE " + frame.getTitle());
			System.out.println("STATUS " + SwingDriver.find(frame, JLabel.class, l -> String.valueOf(l.getText()).startsWith("Differences:")).getText());
			StringBuilder file = new StringBuilder("FILE");
			// Menu 0 is the File menu. Only menu items are listed, so separators are skipped.
			for (Component c : frame.getJMenuBar().getMenu(0).getMenuComponents()) {
				if (c instanceof JMenuItem) {
					file.append(" [").append(((JMenuItem) c).getText()).append(']');
				}
			}
			System.out.println(file);
			JTree tree = frame.getTreePanel().getTree().getContributorTree();
			System.out.println("TREE " + names(tree.getModel(), tree.getModel().getRoot()));
		});
	}

	/** Child JVM: the Start window's Load Peer Review mode, then what its Start button does with the file. */
	static void startWindow(String[] args) throws Exception {
		SwingDriver.setUp();
		StartMergeFrame[] start = new StartMergeFrame[1];
		SwingDriver.edt(() -> {
			// Built and shown on the event dispatch thread. The test expects selectLoadMode to
			// leave Load Peer Review disabled and unselected for this edition.
			start[0] = new StartMergeFrame("", "", "", "");
			start[0].setVisible(true);
			start[0].selectLoadMode();
			JRadioButton load = SwingDriver.find(start[0], JRadioButton.class, b -> b.getText().startsWith("Load Peer Review"));
			System.out.println("LOAD MODE OFFERED " + load.isEnabled() + ", SELECTED " + load.isSelected());
		});
		// Called directly, past the edition check, to see that opening the file hides the Start
		// window.
		SwingDriver.edt(() -> PeerReviewActions.openPeerReview(new File(args[0]), start[0]));
		MergeFrame frame = (MergeFrame) SwingDriver.window(w -> w instanceof MergeFrame);
		SwingDriver.edt(() -> System.out.println("OPENED " + frame.getTitle() + ", START WINDOW SHOWING " + start[0].isShowing()));
	}

	/** The names of the items the tree model shows, depth first. */
	static String names(TreeModel model, Object node) {
		// Every node must be a DiffItem. Depth first: a root A with child B, which has child C,
		// gives "A B C".
		StringBuilder sb = new StringBuilder(((DiffItem) node).getSourceName());
		for (int i = 0; i < model.getChildCount(node); i++) {
			sb.append(' ').append(names(model, model.getChild(node, i)));
		}
		return sb.toString();
	}
}
