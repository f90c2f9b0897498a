package jaltalio;

import static com.garravik.product.simmerge.BehindGate.model;
import static jaltalio.SwingDriver.button;
import static jaltalio.SwingDriver.edt;
import static jaltalio.SwingDriver.find;
import static jaltalio.SwingDriver.press;
import static jaltalio.SwingDriver.menuItem;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.ActionListener;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import javax.swing.JMenuItem;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.garravik.product.simmerge.BehindGate;

/**
 * Reviewing (auditing) the differences of a comparison window. Without a licence that
 * includes auditing the Review menu and the check actions stay off; the tests run the actions behind
 * that check as the menu and toolbar would.
 */
class AuditingJobTest {

	@TempDir
	Path home;

	@Test
	void checkSaveClearAndLoadReviewData() throws Exception {
		// The child JVM gets home as args[0]. a.xml and b.xml are written there.
		BehindGate.Run run = SwingDriver.run(home, List.of(), Map.of(), getClass(), "review", home.toString());
		assertEquals(0, run.code(), run.output());
		// Menu 2 (Review) and the check action are both off without the licence. review calls the
		// actions directly anyway.
		assertTrue(run.output().contains("OFFERED false false"), run.output());
		// T checked then unchecked; Sub checked with its children
		String saved = Files.readString(home.resolve("a.xml"));
		// The recursive check on Sub marked T too. The later uncheck leaves T recorded as not
		// reviewed.
		assertTrue(saved.contains("/Sub\" reviewed=\"true\"") && saved.contains("/Sub/Sub/T\" reviewed=\"false\""), saved);
		// cleared, nothing is left to save; loaded again, the same records are saved
		assertTrue(run.output().contains("SAVE There is no review data to save."), run.output());
		// Whole-text equality: saving after a load must reproduce the first save exactly.
		assertEquals(saved, Files.readString(home.resolve("b.xml")));
	}

	@Test
	void reviewSettingsTagsAndTheReviewPanel() throws Exception {
		BehindGate.Run run = SwingDriver.run(home, List.of(), Map.of(), getClass(), "settings", home.toString());
		assertEquals(0, run.code(), run.output());
		assertTrue(run.output().contains("REVIEW PAGE OFFERED false"), run.output());
		assertTrue(Files.readString(home.resolve("tags.xml")).contains("<tag color=\"green\" name=\"Approved\"/>"));
		String tags = Files.readString(home.resolve("auditTags.xml"));
		assertTrue(tags.contains("name=\"NeedsTest\"") && tags.contains("name=\"Approved\""), tags);
		// the review panel's record carries the reviewer name set in the settings
		String saved = Files.readString(home.resolve("a.xml"));
		assertTrue(saved.contains("/T\" reviewed=\"false\"") && saved.contains("user=\"Alice\"")
				&& saved.contains("<comments>looks fine</comments>"), saved);
	}

	/**
	 * Child JVM: in the comparison window of left/right the user sets the reviewer name and a new tag
	 * in the review settings, exports the tag, then reviews T in the review panel.
	 */
	static void settings(String[] args) throws Exception {
		SwingDriver.setUp();
		MergeFrame frame = BehindGate.comparisonWindow("-l", model("left.slx"), "-r", model("right.slx"));
		// A one-element array lets the lambda run on the EDT hand the dialog back to this thread.
		PreferencesDialog[] prefs = new PreferencesDialog[1];
		edt(() -> {
			prefs[0] = new PreferencesDialog(frame);
			// Tab 1 is the review page. It is printed before being selected, so its enabled state
			// is recorded as offered.
			System.out.println("REVIEW PAGE OFFERED " + find(prefs[0], JTabbedPane.class).isEnabledAt(1));
			prefs[0].selectPage(1);
		});
		// If the dialog is modal, setVisible blocks until it closes. invokeLater keeps this thread
		// free to drive it.
		SwingUtilities.invokeLater(() -> prefs[0].setVisible(true));
		AuditingPreferencesDialog page = find(SwingDriver.windowWith(AuditingPreferencesDialog.class), AuditingPreferencesDialog.class);
		TagTable tags = find(page, TagTable.class);
		edt(() -> {
			find(page, JTextField.class).setText("Alice");
			for (String name : List.of("NeedsTest", "Approved")) {
				// Each New is expected to leave the new row editing in a JTextField.
				// stopCellEditing commits the typed name.
				button(page, "New").doClick();
				((JTextField) tags.getEditorComponent()).setText(name);
				tags.getCellEditor().stopCellEditing();
			}
		});
		press(button(page, "Export..."));
		SwingDriver.chooseFile(new File(args[0], "tags.xml"));
		System.out.println("EXPORT " + SwingDriver.answer("OK"));
		// OK applies the settings. a.xml later carries the reviewer name Alice only after this.
		edt(() -> button(prefs[0], "OK").doClick());

		DiffItem t = BehindGate.item(frame.getDocument().getResult().getRoot(), "T");
		AuditPanel panel = frame.getAuditPanel();
		edt(() -> {
			frame.selectElement(t);
			panel.commentArea.setText("looks fine");
			button(panel.getContent(), "Apply").doClick();
		});
		// use dispatches later on the EDT, so the save chooser can be answered from this thread.
		use(frame, SaveAuditsListener.class);
		SwingDriver.chooseFile(new File(args[0], "a.xml"));
	}

	/** Child JVM: the comparison window of left/right; the user reviews T and Sub, saves, clears, loads. */
	static void review(String[] args) throws Exception {
		SwingDriver.setUp();
		MergeFrame frame = BehindGate.comparisonWindow("-l", model("left.slx"), "-r", model("right.slx"));
		DiffItem root = frame.getDocument().getResult().getRoot();
		DiffItem t = BehindGate.item(root, "T");
		DiffItem sub = BehindGate.item(root, "Sub");
		edt(() -> {
			frame.selectElement(t);
			System.out.println("OFFERED " + frame.getJMenuBar().getMenu(2).isEnabled() + " " + frame.getCheckAction().isEnabled());
			frame.getCheckAction().actionPerformed(null);
			frame.selectElement(sub);
			frame.getCheckRecursiveAction().actionPerformed(null);
			// T is selected again so that only T is unchecked after the recursive check on Sub.
			frame.selectElement(t);
			frame.getUncheckAction().actionPerformed(null);
		});
		File a = new File(args[0], "a.xml");
		use(frame, SaveAuditsListener.class);
		SwingDriver.chooseFile(a);
		use(frame, ClearAuditsListener.class);
		// Clearing asks for confirmation first.
		SwingDriver.answer("OK");
		use(frame, SaveAuditsListener.class);
		// With nothing left after the clear, Save shows a message instead of a chooser. answer
		// returns its text.
		System.out.println("SAVE " + SwingDriver.answer("OK"));
		use(frame, LoadAuditsListener.class);
		SwingDriver.chooseFile(a);
		use(frame, SaveAuditsListener.class);
		SwingDriver.chooseFile(new File(args[0], "b.xml"));
	}

	/** Runs the Review menu item of that listener, as the menu does once auditing is licensed. */
	private static void use(MergeFrame frame, Class<? extends ActionListener> listener) {
		JMenuItem item = menuItem(frame.getJMenuBar(), listener);
		// Only the first listener of the item is run. invokeLater keeps dialogs the listener opens
		// from blocking the caller.
		SwingUtilities.invokeLater(() -> item.getActionListeners()[0].actionPerformed(null));
	}
}
