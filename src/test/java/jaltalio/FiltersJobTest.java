package jaltalio;

import static com.garravik.product.simmerge.BehindGate.model;
import static jaltalio.SwingDriver.button;
import static jaltalio.SwingDriver.edt;
import static jaltalio.SwingDriver.find;
import static jaltalio.SwingDriver.press;
import static jaltalio.SwingDriver.window;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.garravik.product.simmerge.BehindGate;
import com.garravik.product.simmerge.SimMerge;

/**
 * Filters. Edit → Filters… (FiltersEditorDialog) on an open comparison, the filter files of
 * `<appdata>/filters`, and the filters read at start (FilterStore.loadFilters, as main calls it).
 */
class FiltersJobTest {

	@TempDir
	Path home;

	@Test
	void filterMadeInEditorIsSavedAndHidesItsElements() throws Exception {
		BehindGate.Run run = SwingDriver.run(home, List.of(), Map.of(), getClass(), "newFilter");
		assertEquals(0, run.code(), run.output());
		// The file name comes from the filter name, under the app data folder in home.
		String fxml = Files.readString(home.resolve(".jaltalio/filters/Consts.fxml"));
		assertTrue(fxml.contains("mode=\"Exclude\" name=\"Consts\" type=\"Element\"") && fxml.contains("<Element type=\"Block.Constant\"/>"), fxml);
		// the window shows the comparison again without the Constant block C (only in left)
		assertTrue(run.output().matches("(?s).*BEFORE .* T .* C .*AFTER .* T .*"), run.output());
		// Only the text after AFTER is searched, since C is present in BEFORE.
		assertTrue(!run.output().substring(run.output().indexOf("AFTER")).contains(" C "), run.output());
	}

	/**
	 * The tree's popup menu puts the selected element's type in a new filter, which hides it; a
	 * second element's type added to that filter joins the first.
	 */
	@Test
	void treePopupAddsTheSelectedElementToANewFilter() throws Exception {
		BehindGate.Run run = SwingDriver.run(home, List.of(), Map.of(), getClass(), "popupFilter");
		assertEquals(0, run.code(), run.output());
		String fxml = Files.readString(home.resolve(".jaltalio/filters/Terms.fxml"));
		assertTrue(fxml.contains("mode=\"Exclude\" name=\"Terms\"") && fxml.contains("<Element type=\"Block.Terminator\"/>")
				&& fxml.contains("<Element type=\"Block.Constant\"/>"), fxml);
		assertTrue(!run.output().substring(run.output().indexOf("AFTER")).contains(" T "), run.output());
	}

	/**
	 * The filters read at start (a default's saved enabled flag, a user's filter, a malformed file)
	 * and the editor's import, delete, enable and apply on the filter files.
	 */
	@Test
	void filterFilesAtStartAndInTheEditor() throws Exception {
		Path filters = Files.createDirectories(home.resolve(".jaltalio/filters"));
		// An old file for the built-in Annotations, saved enabled.
		Files.writeString(filters.resolve("Annotations.fxml"), "<DefaultFilter enabled=\"true\" name=\"Annotations\" version=\"20110428\"/>");
		String mine = "<Filter enabled=\"false\" mode=\"Exclude\" name=\"Mine\" type=\"Element\" version=\"20110428\">"
				+ "<elements><Element type=\"Block.Gain\"/></elements></Filter>";
		Files.writeString(filters.resolve("Mine.fxml"), mine);
		Path imports = Files.createDirectories(home.resolve("imports"));
		Files.writeString(imports.resolve("Mine.fxml"), mine);
		// The unclosed tag makes this file malformed.
		Files.writeString(imports.resolve("Broken.fxml"), "<Filter name=\"Broken\"");

		BehindGate.Run run = SwingDriver.run(home, List.of(), Map.of(), getClass(), "editFilters", imports.toString());
		assertEquals(0, run.code(), run.output());
		String out = run.output();
		// Annotations is off by default; its old file turns it on
		assertTrue(out.contains("ROWS [Built-in: Annotations=true, Built-in: Commented Elements=false, Built-in: Layout=true, Built-in: Visual Preferences=true, Mine=false]"), out);
		// a malformed file is refused, a taken name gets " (2)"
		assertTrue(out.contains("Unable to import the filter file Broken.fxml."), out);
		assertTrue(out.contains("ROWS [Built-in: Annotations=true, Built-in: Commented Elements=false, Built-in: Layout=true, Built-in: Visual Preferences=true, Mine (2)=true]"), out);
		// Deleting Mine in the editor removed its file.
		assertTrue(!Files.exists(filters.resolve("Mine.fxml")), out);
		// The name "Mine (2)" is stored as Mine__2_.fxml: space and parentheses become
		// underscores.
		String renamed = Files.readString(filters.resolve("Mine__2_.fxml"));
		// The imported file said enabled="false". The toggle in editFilters turned it on.
		assertTrue(renamed.contains("enabled=\"true\"") && renamed.contains("<Element type=\"Block.Gain\"/>"), renamed);
		// a malformed file in the filters folder stops the loading at start
		assertTrue(out.contains("START FilterLoadException"), out);
	}

	/** Child JVM: the comparison window of left/right; the user adds an element filter in the editor. */
	static void newFilter(String[] args) throws Exception {
		SwingDriver.setUp();
		// Filters load before the window opens, as main does.
		FilterStore.getInstance().loadFilters();
		MergeFrame frame = BehindGate.comparisonWindow("-l", model("left.slx"), "-r", model("right.slx"));
		System.out.println("BEFORE " + tree(frame));
		press(SwingDriver.menuItem(frame.getJMenuBar(), OpenFiltersAction.class));
		Window editor = window(w -> w instanceof FiltersEditorDialog);
		press(button(editor, "New..."));
		Window create = window(w -> w instanceof CreateFilterDialog);
		edt(() -> {
			find(create, JTextField.class).setText("Consts");
			button(create, "Element").doClick();
			button(create, "OK").doClick();
		});
		edt(() -> {
			// One element type per line.
			find(editor, JTextArea.class).setText("Block.Constant\n");
			button(editor, "OK").doClick();
		});
		// the window compares again with the filters it is told of
		SwingDriver.until(() -> !tree(frame).contains(" C "));
		// and highlights the models (a setting on by default), which asks for MATLAB; then the
		// status bar counts the differences again: 8 less C
		assertTrue(SwingDriver.answer("No").contains("No MATLAB installation is configured"));
		SwingDriver.until(() -> find(frame, JLabel.class, l -> "Differences: 7".equals(l.getText())) != null);
		System.out.println("AFTER " + tree(frame));
	}

	/**
	 * Child JVM: the comparison window of left/right; the user right-clicks T and adds it to a new
	 * filter, then right-clicks C and adds it to that filter.
	 */
	static void popupFilter(String[] args) throws Exception {
		SwingDriver.setUp();
		FilterStore.getInstance().loadFilters();
		MergeFrame frame = BehindGate.comparisonWindow("-l", model("left.slx"), "-r", model("right.slx"));
		addToFilter(frame, "T", "New...");
		Window create = window(w -> w instanceof CreateFilterDialog);
		edt(() -> {
			find(create, JTextField.class).setText("Terms");
			button(create, "OK").doClick();
		});
		SwingDriver.until(() -> !tree(frame).contains(" T "));
		// The popup now lists the filter Terms made above. Choosing it adds C's type to that
		// filter.
		addToFilter(frame, "C", "Terms");
		SwingDriver.until(() -> !tree(frame).contains(" C "));
		System.out.println("AFTER " + tree(frame));
	}

	/** Right-click on the item of the window's tree, and the item of the popup's Add Element to Filter. */
	private static void addToFilter(MergeFrame frame, String label, String filter) throws Exception {
		DiffItem item = BehindGate.item(frame.getDocument().getResult().getRoot(), label);
		JTree tree = frame.getTreePanel().getTree().getContributorTree();
		edt(() -> frame.selectElement(item));
		edt(() -> {
			// Two pixels inside the selected row's bounds, so the press lands on the row.
			Rectangle row = tree.getPathBounds(tree.getSelectionPath());
			// popupTrigger is true with BUTTON3, so the tree treats the press as a context-menu
			// request.
			tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), 0, row.x + 2,
					row.y + 2, 1, true, MouseEvent.BUTTON3));
		});
		// The popup is found as a window holding the Add Element to Filter submenu.
		Window popup = window(w -> find(w, JMenu.class, m -> "Add Element to Filter".equals(m.getText())) != null);
		press(find(find(popup, JMenu.class, m -> "Add Element to Filter".equals(m.getText())).getPopupMenu(), JMenuItem.class,
				i -> filter.equals(i.getText())));
	}

	/** Child JVM: the filters editor at start, driven as a user does. */
	static void editFilters(String[] args) throws Exception {
		SwingDriver.setUp();
		FilterStore.getInstance().loadFilters();
		// ActionEvent rejects a null source, so a new button is given. invokeLater keeps this
		// thread free to drive the dialog.
		SwingUtilities.invokeLater(() -> OpenFiltersAction.INSTANCE.actionPerformed(new ActionEvent(new JButton(), 0, null)));
		Window editor = window(w -> w instanceof FiltersEditorDialog);
		JTable table = find(editor, JTable.class);
		edt(() -> System.out.println("ROWS " + rows(table)));
		// Broken.fxml is refused with a message. No row is added.
		choose(editor, new File(args[0], "Broken.fxml"));
		// Mine is taken, so the import becomes "Mine (2)".
		choose(editor, new File(args[0], "Mine.fxml"));
		edt(() -> {
			select(table, "Mine");
			button(editor, "Delete").doClick();
			select(table, "Mine (2)");
			// Column 0 holds the enabled flag. Clicking its editor toggles it on.
			table.editCellAt(table.getSelectedRow(), 0);
			((AbstractButton) table.getEditorComponent()).doClick();
			System.out.println("ROWS " + rows(table));
			button(editor, "OK").doClick();
		});
		// A malformed file in the filters folder, so the next load at start throws.
		Files.copy(Path.of(args[0], "Broken.fxml"), SimMerge.getAppDataDirectory().toPath().resolve("filters/Broken.fxml"));
		try {
			FilterStore.getInstance().loadFilters();
		} catch (FilterLoadException e) {
			System.out.println("START " + e.getClass().getSimpleName());
		}
	}

	/** Import… of the editor with the file chosen. */
	private static void choose(Window editor, File file) throws Exception {
		press(button(editor, "Import..."));
		SwingDriver.chooseFile(file);
	}

	private static String rows(JTable table) {
		List<String> rows = new ArrayList<>();
		for (int r = 0; r < table.getRowCount(); r++) {
			// Column 1 is the name, column 0 the enabled flag, e.g. "Mine=false".
			rows.add(table.getValueAt(r, 1) + "=" + table.getValueAt(r, 0));
		}
		return rows.toString();
	}

	private static void select(JTable table, String name) {
		// No match leaves the selection as it was. With several matches the last one wins.
		for (int r = 0; r < table.getRowCount(); r++) {
			if (name.equals(table.getValueAt(r, 1))) {
				table.setRowSelectionInterval(r, r);
			}
		}
	}

	/** The names of the items the window's tree shows. */
	static String tree(MergeFrame frame) {
		JTree tree = frame.getTreePanel().getTree().getContributorTree();
		// The trailing space lets the last name match a " X " search too.
		return LoadPeerReviewJobTest.names(tree.getModel(), tree.getModel().getRoot()) + " ";
	}
}
