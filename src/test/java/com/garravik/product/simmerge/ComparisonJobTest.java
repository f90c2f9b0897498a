package com.garravik.product.simmerge;

import static com.garravik.product.simmerge.BehindGate.model;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.netbeans.swing.outline.Outline;

import jaltalio.AttributeChange;
import jaltalio.ChangeIcons;
import jaltalio.ChangeKind;
import jaltalio.ChangeState;
import jaltalio.ColorScheme;
import jaltalio.DiffCategory;
import jaltalio.DiffItem;
import jaltalio.DiffStats;
import jaltalio.FileReviewSource;
import jaltalio.LocalizedMessages;
import jaltalio.MergeFrame;
import jaltalio.ModelDiffResult;
import jaltalio.ParamDiffPanel;
import jaltalio.SwingDriver;

import com.garravik.product.simmerge.l10n.messages.MessageKey;

/** Two-way, three-way and subsystem comparison, from createDocument as SimMerge.main joins it. */
class ComparisonJobTest {

	@BeforeAll
	static void setUp() throws Exception {
		BehindGate.setUp();
	}

	/** createDocument for the GUI's (-compare) arguments, then the comparison main runs. */
	private static FileReviewSource compare(String... args) throws Exception {
		FileReviewSource doc = BehindGate.createDocument(CommandLineParser.parseCompareArgs(args));
		assertTrue(doc.compare(null, null, null));
		return doc;
	}

	private static DiffItem find(DiffItem item, String name) {
		try {
			if (name.equals(item.getChangeSet().getModelElement().getName())) {
				return item;
			}
		} catch (UnsupportedOperationException unnamed) {
			// a section without a name
		}
		for (DiffItem child : item.getChildren()) {
			DiffItem found = find(child, name);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private static ChangeKind kind(ModelDiffResult result, String name) {
		return find(result.getRoot(), name).getChangeSet().getClassification();
	}

	/** Added/deleted/changed counts of a category, as the status bar and reports show them. */
	private static String counts(ModelDiffResult result, DiffCategory category) {
		DiffStats s = result.getCounts().get(category);
		return s.getAddedCount() + "/" + s.getDeletedCount() + "/" + s.getChangedCount();
	}

	@Test
	void twoWayComparisonFindsAddedDeletedAndChangedElements() throws Exception {
		for (String ext : new String[] { ".mdl", ".slx" }) {
			FileReviewSource doc = compare("-l", model("left" + ext), "-r", model("right" + ext));
			ModelDiffResult result = doc.getResult();
			assertEquals(ChangeKind.ADDED, kind(result, "T"), ext);
			assertEquals(ChangeKind.DELETED, kind(result, "C"), ext);
			assertEquals(ChangeKind.DELETED, kind(result, "note"), ext);
			DiffItem gain = find(result.getRoot(), "Gain");
			AttributeChange value = (AttributeChange) gain.getChangeSet().getAttributeChanges().stream()
					.filter(c -> "Gain".equals(((AttributeChange) c).getKey())).findFirst().get();
			assertEquals("3 -> 5", value.getTargetValue() + " -> " + value.getContribValue(), ext);
			// the change bar: changed for an element both models hold, added for one only a side holds
			assertEquals(ColorScheme.getInstance().getChangedColor(), ChangeIcons.getChangeColor(gain), ext);
			assertEquals(ColorScheme.getInstance().getAddedColor(), ChangeIcons.getChangeColor(find(result.getRoot(), "C")), ext);
			assertEquals(ColorScheme.getInstance().getAddedColor(), ChangeIcons.getChangeColor(find(result.getRoot(), "T")), ext);
			assertEquals("1/1/1", counts(result, DiffCategory.block), ext);
			assertEquals("0/1/0", counts(result, DiffCategory.annotation), ext);
			assertEquals("0/0/0", counts(result, DiffCategory.line), ext);
			// the transition's label, and the names of the chart instance and of the Stateflow machine
			// (a top-level item): both hold the model name
			assertEquals("0/0/3", counts(result, DiffCategory.stateflow), ext);
			assertTrue((Boolean) BehindGate.call("hasDifferences", doc));
		}
		assertFalse((Boolean) BehindGate.call("hasDifferences", compare("-l", model("left.slx"), "-r", model("left.slx"))));
	}

	@Test
	void modelsAreKnownByTheNamesOfTheUsersFiles(@TempDir Path dir) throws Exception {
		for (String ext : new String[] { ".mdl", ".slx" }) {
			// the right and base files clash in name with the left one: the workspace reads them from renamed copies
			Path[] copies = new Path[3];
			for (int i = 0; i < 3; i++) {
				copies[i] = Files.copy(Path.of(model("left" + ext)), Files.createDirectories(dir.resolve(ext + i)).resolve("m" + ext));
			}
			String a = copies[0].toString();
			assertFalse((Boolean) BehindGate.call("hasDifferences", compare("-l", a, "-r", copies[1].toString())), ext);
			assertFalse((Boolean) BehindGate.call("hasDifferences", compare("-b", copies[2].toString(), "-l", a, "-r", copies[1].toString())), ext);
			Path other = Files.copy(copies[1], dir.resolve("n" + ext));
			DiffItem root = compare("-l", a, "-r", other.toString()).getResult().getRoot();
			AttributeChange name = (AttributeChange) root.getChangeSet().getAttributeChanges().stream()
					.filter(c -> "Name".equals(((AttributeChange) c).getKey())).findFirst().get();
			assertEquals("m -> n", name.getTargetValue() + " -> " + name.getContribValue(), ext);
		}
	}

	@Test
	void unrelatedLinesStayOneDeletedAndOneAdded(@TempDir Path dir) throws Exception {
		// the line Sub -> Out1 dropped, a line C -> Chart added
		Path right = Files.writeString(dir.resolve("right.mdl"), Files.readString(Path.of(model("left.mdl")))
				.replace("SrcBlock \"Sub\"", "SrcBlock \"C\"").replace("DstBlock \"Out1\"", "DstBlock \"Chart\""));
		assertEquals("1/1/0", counts(compare("-l", model("left.mdl"), "-r", right.toString()).getResult(), DiffCategory.line));
	}

	@Test
	void threeWayComparisonFindsTheConflict() throws Exception {
		for (String ext : new String[] { ".mdl", ".slx" }) {
			ModelDiffResult result = compare("-b", model("base" + ext), "-l", model("left" + ext), "-r", model("right" + ext))
					.getResult();
			DiffItem gain = find(result.getRoot(), "Gain");
			assertTrue(gain.isConflict(), ext);
			assertEquals(ChangeState.CONFLICT, gain.getStatus(), ext);
			assertEquals(ChangeKind.ADDED, kind(result, "C"), ext);
			assertEquals(ChangeKind.ADDED, kind(result, "T"), ext);
			assertEquals(ChangeKind.DELETED, kind(result, "note"), ext);
			assertFalse(find(result.getRoot(), "[x>1]").isConflict(), ext); // the transition changed in left only
			assertEquals("2/0/1", counts(result, DiffCategory.block), ext);
		}
	}

	@Test
	void threeWayComparisonWindowOffersTheBaseColumnAndConflictNavigationButNoMerge() throws Exception {
		MergeFrame frame = BehindGate.comparisonWindow("-b", model("base.slx"), "-l", model("left.slx"), "-r", model("right.slx"));
		List<String> shown = new ArrayList<>();
		SwingDriver.edt(() -> {
			for (MessageKey key : new MessageKey[] { MessageKey.tooltip_btn_toggle_show_base_column,
					MessageKey.tooltip_document_btnNextConflict, MessageKey.tooltip_document_btnPrevConflict,
					MessageKey.tooltip_document_btnMerge, MessageKey.tooltip_document_btnNextMergeAction }) {
				String tip = LocalizedMessages.translateGlobal(key);
				if (SwingDriver.find(frame, AbstractButton.class, b -> tip.equals(b.getToolTipText()) && b.isVisible()) != null) {
					shown.add(key.name());
				}
			}
			shown.add(String.valueOf(frame.mergeAction.getValue(Action.SHORT_DESCRIPTION)));
			frame.setVisible(false);
		});
		assertEquals(List.of(MessageKey.tooltip_btn_toggle_show_base_column.name(), MessageKey.tooltip_document_btnNextConflict.name(),
				MessageKey.tooltip_document_btnPrevConflict.name(), LocalizedMessages.translateGlobal(MessageKey.tooltip_document_btnRefresh)),
				shown);
	}

	@Test
	void subsystemComparisonComparesOnlyTheSubsystems() throws Exception {
		ModelDiffResult result = compare("-l", model("left.slx"), "-r", model("right.slx"), "-lsp", "/Sub", "-rsp", "Sub")
				.getResult();
		assertEquals("Sub", result.getRoot().getChangeSet().getModelElement().getName());
		assertEquals(ChangeKind.ADDED, kind(result, "T"));
		assertNull(find(result.getRoot(), "Gain"));
		assertEquals("1/0/0", counts(result, DiffCategory.total));
	}

	@Test
	void missingOrInvalidInputsGiveNoComparison(@TempDir Path dir) throws Exception {
		String left = model("left.slx");
		String right = model("right.slx");
		String missing = dir.resolve("missing.slx").toString();
		// the GUI then falls back to the Start window
		for (String[] args : new String[][] { { "-l", missing, "-r", right }, { "-l", left, "-r", right, "-lsp", "Nope" },
				{ "-l", left, "-r", right, "-rsp", "Sub/T/x" }, { "-l", left, "-r", right, "-lsp", "Gain" } }) {
			assertNull(BehindGate.createDocument(CommandLineParser.parseCompareArgs(args)), String.join(" ", args));
		}
		Path broken = Files.writeString(dir.resolve("broken.mdl"), "Model {\n  Name \"broken\"\n}\n}\n");
		FileReviewSource doc = BehindGate.createDocument(CommandLineParser.parseCompareArgs(new String[] { "-l", left, "-r", broken.toString() }));
		assertFalse(doc.compare(null, null, null));

		BehindGate.Run run = BehindGate.sd4("-l", missing, "-r", right);
		assertEquals(ExitStatus.FAILURE_INPUTS.code, run.code(), run.output());
		assertTrue(run.output().contains("40001"), run.output());
	}

	/** A model saved without its version: the comparison window tells that it cannot read it. */
	@Test
	void windowTellsOfAModelWithoutVersion(@TempDir Path dir) throws Exception {
		Path left = dir.resolve("left.slx");
		try (ZipInputStream in = new ZipInputStream(Files.newInputStream(Path.of(model("left.slx"))));
				ZipOutputStream out = new ZipOutputStream(Files.newOutputStream(left))) {
			for (ZipEntry entry; (entry = in.getNextEntry()) != null;) {
				byte[] bytes = in.readAllBytes();
				if (entry.getName().equals("metadata/coreProperties.xml")) {
					bytes = new String(bytes, StandardCharsets.UTF_8).replaceAll("<cp:version>.*</cp:version>", "")
							.getBytes(StandardCharsets.UTF_8);
				}
				out.putNextEntry(new ZipEntry(entry.getName()));
				out.write(bytes);
			}
		}
		BehindGate.Run run = SwingDriver.run(dir, List.of(), Map.of(), getClass(), "openWindow", left.toString());
		assertEquals(0, run.code(), run.output());
		assertTrue(run.output().contains(LocalizedMessages.formatGlobal(MessageKey.msg_model_file_missing_corrupted, "left.slx")),
				run.output());
	}

	/** Child JVM: the comparison window of the left model and right.slx, once it has opened. */
	static void openWindow(String[] args) throws Exception {
		SwingDriver.setUp();
		Map argsMap = CommandLineParser.parseCompareArgs(new String[] { "-l", args[0], "-r", model("right.slx") });
		BehindGate.call("showUi", argsMap, BehindGate.createDocument(argsMap));
		// the window compares as it opens, on the event thread
		SwingDriver.edt(() -> { });
	}

	@Test
	void windowShowsTheDifferencesAndWarnsOfMixedModelTypes() throws Exception {
		Map args = CommandLineParser.parseCompareArgs(new String[] { "-l", model("left.slx"), "-r", model("right.slx") });
		MergeFrame frame = (MergeFrame) BehindGate.call("showUi", args, BehindGate.createDocument(args));
		SwingDriver.until(() -> SwingDriver.find(frame, JLabel.class, l -> "Differences: 8".equals(l.getText())) != null);
		// the attribute table shows the selected block's attributes: name, left and right value
		List<String> rows = new ArrayList<>();
		SwingDriver.edt(() -> {
			frame.selectElement(find(((FileReviewSource) frame.getDocument()).getResult().getRoot(), "Gain"));
			Outline table = SwingDriver.find(frame, Outline.class);
			for (int r = 0; r < table.getRowCount(); r++) {
				StringBuilder row = new StringBuilder();
				for (int c = 0; c < table.getColumnCount(); c++) {
					Component cell = table.prepareRenderer(table.getCellRenderer(r, c), r, c);
					row.append(cell instanceof JLabel ? ((JLabel) cell).getText() : "").append('|');
				}
				rows.add(row.toString());
			}
		});
		assertTrue(rows.contains("Gain|3|5||"), rows.toString());
		// the selected row, drawn as the focused tree draws it, shows its text on a background of its own
		JLabel[] selected = new JLabel[1];
		SwingDriver.edt(() -> {
			JTree tree = frame.getTreePanel().getTree().getContributorTree();
			int row = tree.getLeadSelectionRow();
			selected[0] = SwingDriver.find((Container) tree.getCellRenderer().getTreeCellRendererComponent(tree,
					tree.getPathForRow(row).getLastPathComponent(), true, false, true, row, true), JLabel.class);
		});
		assertEquals("Gain", selected[0].getText());
		assertTrue(selected[0].isOpaque() && !selected[0].getBackground().equals(selected[0].getForeground()));
		SwingDriver.edt(() -> frame.setVisible(false)); // dispose() would exit the program

		Map mixed = CommandLineParser.parseCompareArgs(new String[] { "-l", model("left.mdl"), "-r", model("right.slx") });
		Window[] shown = new Window[1];
		Thread ui = new Thread(() -> {
			try {
				shown[0] = (Window) BehindGate.call("showUi", mixed, BehindGate.createDocument(mixed));
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
		ui.start();
		String title = LocalizedMessages.translateGlobal(MessageKey.mdl_slx_warning_dlg_title);
		Window warning = SwingDriver.window(w -> w instanceof JDialog && title.equals(((JDialog) w).getTitle()));
		SwingDriver.edt(warning::dispose);
		ui.join();
		SwingDriver.until(() -> SwingDriver.find(shown[0], JLabel.class, l -> String.valueOf(l.getText()).startsWith("Differences:")) != null);
		SwingDriver.edt(() -> shown[0].setVisible(false));
	}

	/** The compare view of a mask's type shows the mask parameters of the left and of the right model. */
	@Test
	void maskParameterViewShowsTheLeftAndTheRightParameters(@TempDir Path dir) throws Exception {
		String text = Files.readString(Path.of(model("left.mdl")));
		String[] files = new String[2];
		for (int i = 0; i < 2; i++) {
			// the Gain block masked, its parameter k 1 on the left and 2 on the right
			files[i] = Files.writeString(dir.resolve("m" + i + ".mdl"), text.replace("      Gain \"3\"\n", "      Gain \"3\"\n      Mask {\n"
					+ "        Type \"scale\"\n        MaskParameter {\n          Type \"edit\"\n"
					+ "          Name \"k\"\n          Prompt \"K\"\n          Value \"" + (i + 1) + "\"\n        }\n      }\n")).toString();
		}
		MergeFrame frame = BehindGate.comparisonWindow("-l", files[0], "-r", files[1]);
		Outline table = SwingDriver.find(frame, Outline.class);
		int[] row = { -1 };
		SwingDriver.edt(() -> {
			frame.selectElement(find(((FileReviewSource) frame.getDocument()).getResult().getRoot(), "Gain"));
			for (int r = 0; r < table.getRowCount(); r++) {
				Component cell = table.prepareRenderer(table.getCellRenderer(r, 0), r, 0);
				if (cell instanceof JLabel && "Type".equals(((JLabel) cell).getText())) {
					row[0] = r;
				}
			}
		});
		assertTrue(row[0] >= 0);
		// the user double-clicks the row of the mask's type
		SwingUtilities.invokeLater(() -> {
			table.setRowSelectionInterval(row[0], row[0]);
			Rectangle cell = table.getCellRect(row[0], 1, true);
			table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, cell.x + 1, cell.y + 1, 2, false));
		});
		Window view = SwingDriver.window(w -> w instanceof ParamDiffPanel);
		List<String> values = new ArrayList<>();
		SwingDriver.edt(() -> {
			String header = LocalizedMessages.translateGlobal(MessageKey.maskparam_value);
			JTable left = SwingDriver.find(view, JTable.class);
			for (JTable t : List.of(left, SwingDriver.find(view, JTable.class, x -> x != left))) {
				for (int c = 0; c < t.getColumnCount(); c++) {
					if (header.equals(t.getColumnName(c))) {
						values.add(((JLabel) t.prepareRenderer(t.getCellRenderer(0, c), 0, c)).getText());
					}
				}
			}
			view.dispose();
			frame.setVisible(false);
		});
		assertEquals(List.of("1", "2"), values);
	}
}
