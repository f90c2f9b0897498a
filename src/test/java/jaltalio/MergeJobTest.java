package jaltalio;

import static com.garravik.product.simmerge.BehindGate.model;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.Map;

import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.UIManager;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.garravik.product.simmerge.BehindGate;
import com.garravik.product.simmerge.CommandLineParser;
import com.garravik.product.simmerge.Edition;
import com.garravik.product.simmerge.ExitStatus;
import com.garravik.product.simmerge.SimMerge;
import com.garravik.product.simmerge.l10n.messages.MessageKey;

/**
 * Merging in the window of a merge session ({@code jaltalio -merge [-b] -l -r [-o]}) as MergeFrame joins
 * it: Merge element (SelectNodesAction), Merge hierarchy (HierarchyMergeCommand → MergeHierarchyAction,
 * AutoMergeJobFactory), Undo/Redo (Edit menu, MergeUndoManager) and, on closing, confirmExit →
 * syncTargetModel, with the target's backup and merge_actions.log. MATLAB is the stand-in of the install list.
 * checkArgs, which refuses merging without the Team edition, is left out (see mergeNeedsTheTeamEdition).
 */
class MergeJobTest {

	@TempDir
	Path home;

	/** Copies the test models into the home folder, since a merge writes into them. */
	private void copyModels() throws Exception {
		for (String name : List.of("base.mdl", "left.mdl", "right.mdl")) {
			Files.copy(Path.of(model(name)), home.resolve(name));
		}
	}

	/** Runs the merge scenario on the copied models with the MATLAB stand-in; the program ends with SUCCESS. */
	private BehindGate.Run merge(String scenario) throws Exception {
		BehindGate.listStandIn(home);
		BehindGate.Run run = SwingDriver.run(home, List.of(), BehindGate.standIn(home, Map.of()), getClass(), scenario,
				home.toString());
		assertEquals(ExitStatus.SUCCESS.code, run.code(), run.output());
		return run;
	}

	@Test
	void elementMergeUndoRedoAndSaveToOutput() throws Exception {
		copyModels();
		merge("mergeElement");
		String transcript = Files.readString(home.resolve("transcript.txt"));
		// -o merged-out.mdl is no model name: the merge works on a copy named merged_out
		String copy = "sm_copy_block('right/Sub/T', 'merged_out/Sub')";
		int merged = transcript.indexOf(copy);
		int undone = transcript.indexOf("sm_delete_block('merged_out/Sub/T', false)", merged);
		int redone = transcript.indexOf(copy, undone);
		assertTrue(merged >= 0 && undone > merged && redone > undone, transcript);
		// after merging, the merged model's Sub is shown
		assertTrue(transcript.contains("open_system('merged_out/Sub')"), transcript);
		// what MATLAB saved went to -o on closing; the left model is as it was
		assertEquals(Files.readString(home.resolve("right.mdl")), Files.readString(home.resolve("merged-out.mdl")));
		assertEquals(Files.readString(Path.of(model("left.mdl"))), Files.readString(home.resolve("left.mdl")));
		// the backup (see mergeElement) is listed for its pruning
		assertTrue(Files.readString(home.resolve("model_backups.xml")).contains("name=\"merged_out.mdl\""));
		List<String> log = Files.readAllLines(home.resolve(".jaltalio/merge_actions.log"));
		assertEquals(List.of("MERGE", "UNDO", "REDO"), log.stream().map(l -> l.split("\t")[0]).toList(), log.toString());
	}

	/**
	 * Child JVM: three-way merge window with -o; merges the block T that right added, undoes and redoes it
	 * through the Edit menu, lets MATLAB save the merged model (here: the right model's text), closes.
	 */
	static void mergeElement(String[] args) throws Exception {
		SwingDriver.setUp();
		String home = args[0];
		MergeFrame frame = BehindGate.comparisonWindow("-merge", "-b", home + "/base.mdl", "-l", home + "/left.mdl", "-r",
				home + "/right.mdl", "-o", home + "/merged-out.mdl");
		DiffItem t = BehindGate.item(frame.getDocument().getResult().getRoot(), "T");
		SwingDriver.edt(() -> {
			frame.setSelection(List.of(t));
			new SelectNodesAction(frame).actionPerformed(null);
		});
		assertEquals(ExecutionStatus.EXECUTED_OK, t.getMergeAction().getResult().getStatus());
		SwingDriver.edt(() -> SwingDriver.menuItem(frame.getJMenuBar(), UndoAction.class).doClick());
		SwingDriver.edt(() -> SwingDriver.menuItem(frame.getJMenuBar(), RedoAction.class).doClick());
		File target = ((FileReviewSource) frame.getDocument()).getWorkspace().getTargetFile();
		assertEquals("merged_out.mdl", target.getName());
		// the target was backed up before the comparison
		File[] backups = SimMerge.getBackupsDirectory().listFiles();
		assertEquals(1, backups.length);
		assertTrue(new File(backups[0], "merged_out.mdl").isFile());
		Files.copy(Path.of(home, "right.mdl"), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
		SwingDriver.edt(frame::close);
	}

	/** Sub changed itself too (TreatAsAtomicUnit, right): its contents are merged all the same. */
	@Test
	void hierarchyMergeIntoTheLeftModel() throws Exception {
		copyModels();
		Path right = home.resolve("right.mdl");
		Files.writeString(right, Files.readString(right).replace("SID \"3\"", "SID \"3\"\n      TreatAsAtomicUnit on"));
		merge("mergeHierarchies");
		String transcript = Files.readString(home.resolve("transcript.txt"));
		// the hierarchies of Sub and the annotation note, into the left model; not the other changes
		assertTrue(transcript.contains("sm_set_block_params('left/Sub', 'TreatAsAtomicUnit', ['on'])"), transcript);
		assertTrue(transcript.contains("sm_copy_block('right/Sub/T', 'left/Sub')"), transcript);
		assertTrue(transcript.contains("sm_delete_annotation('left', ['note'], ['note'])"), transcript);
		// undo keeps a copy of the note in a helper model
		assertTrue(transcript.contains("sm_create_annotation_copy('Note', 'left', ['note'], ['note_annotation'], "), transcript);
		assertFalse(transcript.contains("sm_delete_block('left/C'") || transcript.contains("sm_overwrite_block("), transcript);
		String log = Files.readString(home.resolve(".jaltalio/merge_actions.log"));
		assertTrue(log.contains("MERGE\tEXECUTED_OK\t\tCopy block T to subsystem left/Sub"), log);
		assertTrue(log.contains("MERGE\tEXECUTED_OK\t\tDelete annotation note in system left"), log);
	}

	/** Child JVM: two-way merge window without -o; Merge hierarchy on Sub and note, then close. */
	static void mergeHierarchies(String[] args) throws Exception {
		SwingDriver.setUp();
		String home = args[0];
		MergeFrame frame = BehindGate.comparisonWindow("-merge", "-l", home + "/left.mdl", "-r", home + "/right.mdl");
		assertEquals(new File(home, "left.mdl"), ((FileReviewSource) frame.getDocument()).getWorkspace().getTargetFile());
		DiffItem root = frame.getDocument().getResult().getRoot();
		SwingDriver.edt(() -> {
			frame.setSelection(List.of(BehindGate.item(root, "Sub"), BehindGate.item(root, "note")));
			frame.getHierarchyMergeAction().actionPerformed(null);
		});
		assertTrue(MergeSession.getInstance().getUndoManager().canUndo());
		SwingDriver.edt(frame::close);
	}

	/**
	 * On closing, the user saves the merged model, which MATLAB fails to save: the error is shown and the
	 * window stays open with the merge; closed again without saving, the program ends.
	 */
	@Test
	void aFailedSaveOnClosingKeepsTheWindow() throws Exception {
		copyModels();
		// a MATLAB that reports the loaded models unsaved (Dirty) and fails save_system
		Path root = home.resolve("matlab");
		Files.createDirectories(root.resolve("bin"));
		Files.copy(Path.of("stubs/matlab/VersionInfo.xml"), root.resolve("VersionInfo.xml"));
		Path matlab = root.resolve("bin/matlab");
		Files.writeString(matlab, "#!/bin/sh\nsed -u -e \"s/strcmp(get_param(\\('[^']*'\\), 'Dirty'), 'on')/bdIsLoaded(\\1)/\" "
				+ "-e \"s/save_system('[^']*');/disp('<<jaltalio:error>>\\\"locked\\\"');/\" | " + BehindGate.STANDIN_BIN + "/matlab \"$@\"\n");
		assertTrue(matlab.toFile().setExecutable(true));
		BehindGate.listStandIn(home);
		try (var lists = Files.newDirectoryStream(home, "mi_v2*.xml")) {
			for (Path list : lists) {
				Files.writeString(list, Files.readString(list).replace(new File("stubs/matlab").getAbsolutePath(), root.toString()));
			}
		}
		BehindGate.Run run = SwingDriver.run(home, List.of(), BehindGate.standIn(home, Map.of()), getClass(), "saveFailsOnClosing",
				home.toString());
		assertEquals(ExitStatus.SUCCESS.code, run.code(), run.output());
		assertTrue(run.output().contains("KEPT " + LocalizedMessages.formatGlobal(MessageKey.msg_generic_matlab_error, "locked")),
				run.output());
	}

	/**
	 * Child JVM: two-way merge window; Merge element on T, then Sub shown in the merged model (a double click in
	 * its tree); on closing the user saves, sees the error and the window stays (prints KEPT and the error); on
	 * closing again the user does not save.
	 */
	static void saveFailsOnClosing(String[] args) throws Exception {
		SwingDriver.setUp();
		MergeFrame frame = BehindGate.comparisonWindow("-merge", "-l", args[0] + "/left.mdl", "-r", args[0] + "/right.mdl");
		DiffItem root = frame.getDocument().getResult().getRoot();
		DiffItem t = BehindGate.item(root, "T");
		SwingDriver.edt(() -> {
			frame.setSelection(List.of(t));
			new SelectNodesAction(frame).actionPerformed(null);
			frame.showElement(BehindGate.item(root, "Sub"), TreeFlavor.Target);
		});
		assertEquals(ExecutionStatus.EXECUTED_OK, t.getMergeAction().getResult().getStatus());
		String[] error = new String[1];
		Thread user = SwingDriver.driver(() -> {
			SwingDriver.answer(UIManager.getString("OptionPane.yesButtonText"));
			error[0] = SwingDriver.answer(UIManager.getString("OptionPane.okButtonText"));
		});
		SwingDriver.edt(frame::close);
		user.join();
		assertTrue(frame.isShowing());
		System.out.println("KEPT " + error[0]);
		user = SwingDriver.driver(() -> SwingDriver.answer(UIManager.getString("OptionPane.noButtonText")));
		SwingDriver.edt(frame::close);
	}

	/**
	 * Merging a block (Gain: 3 -> 5) also sets its port's changed signal name (a -> b) in MATLAB. Undo puts
	 * the saved copy of the target's Gain back in its place; Redo overwrites it again.
	 */
	@Test
	void elementMergeSetsThePortParameters() throws Exception {
		copyModels();
		merge("mergeGain");
		String transcript = Files.readString(home.resolve("transcript.txt"));
		assertTrue(transcript.contains("get_param('left/Gain', 'PortHandles'); set_param(jaltalio_ph.Outport(1), 'Name', 'b');"),
				transcript);
		assertTrue(transcript.contains("sm_create_block_copy('left/Gain', 'sm_temp_model', 'S1')"), transcript);
		int merged = transcript.indexOf("sm_overwrite_block('right/Gain', 'left/Gain', ");
		int undone = transcript.indexOf("sm_overwrite_block('sm_temp_model/S1/Gain', 'left/Gain', ", merged);
		assertTrue(merged >= 0 && undone > merged && transcript.indexOf("sm_overwrite_block('right/Gain', 'left/Gain', ", undone) > undone,
				transcript);
	}

	/** Child JVM: two-way merge window; Merge element on Gain; the user confirms the warning; Undo, Redo. */
	static void mergeGain(String[] args) throws Exception {
		SwingDriver.setUp();
		MergeFrame frame = BehindGate.comparisonWindow("-merge", "-l", args[0] + "/left.mdl", "-r", args[0] + "/right.mdl");
		DiffItem gain = BehindGate.item(frame.getDocument().getResult().getRoot(), "Gain");
		// the stand-in names no renamed block, which the merge reports as a warning
		Thread user = SwingDriver.driver(() -> SwingDriver.answer(UIManager.getString("OptionPane.okButtonText")));
		SwingDriver.edt(() -> {
			frame.setSelection(List.of(gain));
			new SelectNodesAction(frame).actionPerformed(null);
		});
		user.join();
		SwingDriver.edt(() -> SwingDriver.menuItem(frame.getJMenuBar(), UndoAction.class).doClick());
		SwingDriver.edt(() -> SwingDriver.menuItem(frame.getJMenuBar(), RedoAction.class).doClick());
	}

	/**
	 * Models of another Simulink release than MATLAB's are converted first (OpenMatlabTask), once the user
	 * has confirmed the MATLAB: the target in place, the contributor in a copy; the merge then uses the copy.
	 */
	@Test
	void modelsAreConvertedToMatlabsRelease() throws Exception {
		copyModels();
		Path right = home.resolve("right.mdl");
		String older = Files.readString(right).replace("Version 10.4", "Version 10.3");
		Files.writeString(right, older);
		BehindGate.Run run = merge("mergeAfterConversion");
		String transcript = Files.readString(home.resolve("transcript.txt"));
		assertTrue(transcript.contains("load_system('" + home.resolve("left.mdl") + "');"), transcript);
		assertFalse(transcript.contains("load_system('" + right + "')"), transcript);
		String copy = run.output().split("CONTRIBUTOR ")[1].split("\n")[0];
		assertTrue(!copy.equals(right.toString()) && transcript.contains("load_system('" + copy + "');"), transcript);
		assertEquals(older, Files.readString(right));
	}

	/** Child JVM: two-way merge window; the user takes the offered MATLAB, then merges T; prints the contributor's copy. */
	static void mergeAfterConversion(String[] args) throws Exception {
		SwingDriver.setUp();
		Thread user = answer(LocalizedMessages.translateGlobal(MessageKey.title_dlg_matlab_version_mismatch), "OptionPane.okButtonText");
		MergeFrame frame = BehindGate.comparisonWindow("-merge", "-l", args[0] + "/left.mdl", "-r", args[0] + "/right.mdl");
		user.join();
		File contributor = ((FileReviewSource) frame.getDocument()).getWorkspace().getContributorFile();
		System.out.println("CONTRIBUTOR " + contributor);
		DiffItem t = BehindGate.item(frame.getDocument().getResult().getRoot(), "T");
		SwingDriver.edt(() -> {
			frame.setSelection(List.of(t));
			new SelectNodesAction(frame).actionPerformed(null);
		});
		assertEquals(ExecutionStatus.EXECUTED_OK, t.getMergeAction().getResult().getStatus());
	}

	/**
	 * A hierarchy merge skips conflicts (Gain, changed on both sides) with a warning; elements without
	 * changes have nothing to merge, and an element without an action of its own (the subsystem Sub) is
	 * refused as an element.
	 */
	@Test
	void conflictsAndUnchangedElementsAreNotMerged() throws Exception {
		copyModels();
		BehindGate.Run run = merge("mergeConflicts");
		assertTrue(run.output().contains(LocalizedMessages.translateGlobal(MessageKey.msg_dlg_unable_to_merge)), run.output());
		assertTrue(run.output().contains(LocalizedMessages.translateGlobal(MessageKey.automerge_no_merge_actions_dlg_msg)),
				run.output());
		String transcript = Files.readString(home.resolve("transcript.txt"));
		assertTrue(transcript.contains("sm_copy_block('right/Sub/T', 'left/Sub')"), transcript);
		assertFalse(transcript.contains("sm_overwrite_block("), transcript);
		assertTrue(Files.readString(home.resolve(".jaltalio/merge_actions.log"))
				.contains(LocalizedMessages.translateGlobal(MessageKey.mergelog_warn_conflicts_skipped_msg)));
	}

	/** Child JVM: three-way merge window; Merge element on Sub, Merge hierarchy on In1 and Out1, then on the root. */
	static void mergeConflicts(String[] args) throws Exception {
		SwingDriver.setUp();
		String home = args[0];
		MergeFrame frame = BehindGate.comparisonWindow("-merge", "-b", home + "/base.mdl", "-l", home + "/left.mdl", "-r",
				home + "/right.mdl");
		DiffItem root = frame.getDocument().getResult().getRoot();
		SwingDriver.edt(() -> {
			frame.setSelection(List.of(BehindGate.item(root, "Sub")));
			new SelectNodesAction(frame).actionPerformed(null);
			frame.setSelection(List.of(BehindGate.item(root, "In1"), BehindGate.item(root, "Out1")));
			frame.getHierarchyMergeAction().actionPerformed(null);
			frame.setSelection(List.of(root));
			frame.getHierarchyMergeAction().actionPerformed(null);
		});
		SwingDriver.edt(frame::close);
	}

	/**
	 * The left model deleted the transition whose source end (src) the right model moved: that change
	 * depends on the transition, which is missing from the merged model, so the info panel tells it is
	 * blocked.
	 */
	@Test
	void aChangeInATransitionDeletedInTheLeftIsBlocked() throws Exception {
		copyModels();
		Path left = home.resolve("left.mdl");
		Files.writeString(left, Files.readString(left).replaceFirst("(?s)\n  transition \\{.*?\n  \\}", ""));
		Path right = home.resolve("right.mdl");
		Files.writeString(right, Files.readString(right).replace("[2 1 0 0.5 70 30 0 0]", "[2 1 0 0.4 70 28 0 0]"));
		merge("selectTransitionEnd");
	}

	/** Child JVM: three-way merge window; selects the src of the transition [x>0] and reads the info panel. */
	static void selectTransitionEnd(String[] args) throws Exception {
		SwingDriver.setUp();
		String home = args[0];
		MergeFrame frame = BehindGate.comparisonWindow("-merge", "-b", home + "/base.mdl", "-l", home + "/left.mdl", "-r",
				home + "/right.mdl");
		DiffItem src = BehindGate.item(BehindGate.item(frame.getDocument().getResult().getRoot(), "[x>0]"), "src");
		JEditorPane info = SwingDriver.find(frame.sidePanel, JEditorPane.class);
		String[] text = new String[1];
		SwingDriver.edt(() -> {
			frame.setSelection(List.of(src));
			text[0] = info.getText().replaceAll("<[^>]*>", "").replaceAll("\\s+", " ");
		});
		String blocked = LocalizedMessages.translateGlobal(MessageKey.infopanel_blocked_msg).replaceAll("<[^>]*>", "");
		assertTrue(text[0].contains(blocked), text[0]);
		SwingDriver.edt(frame::close);
	}

	/**
	 * Lets the user answer the message dialog of that title with the button (a UIManager key of the
	 * OptionPane's texts) once it shows.
	 */
	static Thread answer(String title, String button) {
		return SwingDriver.driver(() -> {
			Window dialog = SwingDriver.window(w -> w instanceof JDialog && title.equals(((JDialog) w).getTitle())
					&& SwingDriver.find((JDialog) w, JOptionPane.class) != null);
			SwingDriver.press(SwingDriver.button(dialog, UIManager.getString(button)));
		});
	}

	/**
	 * Without a MATLAB for the models' release the merge session does not start: no MATLAB known, or the
	 * default one older than the models (the user declines to set up another); a MATLAB that ends at once
	 * fails the merge.
	 */
	@Test
	void mergeNeedsAWorkingMatlab() throws Exception {
		copyModels();
		BehindGate.Run none = SwingDriver.run(home, List.of(), BehindGate.standIn(home, Map.of()), getClass(), "decline",
				home.toString(), LocalizedMessages.translateGlobal(MessageKey.title_dlg_no_known_matlab));
		assertEquals(ExitStatus.SUCCESS.code, none.code(), none.output());

		BehindGate.listStandIn(home, "R2018b", "9.2");
		BehindGate.Run old = SwingDriver.run(home, List.of(), BehindGate.standIn(home, Map.of()), getClass(), "decline",
				home.toString(), LocalizedMessages.translateGlobal(MessageKey.title_dlg_model_version_mismatch));
		assertEquals(ExitStatus.SUCCESS.code, old.code(), old.output());
		assertFalse(Files.exists(home.resolve("transcript.txt")));

		BehindGate.listStandIn(home);
		BehindGate.Run ended = SwingDriver.run(home, List.of(), BehindGate.standIn(home, Map.of("MATLAB_STANDIN_CLASSPATH",
				home.toString())), getClass(), "mergeTAfterEnd", home.toString());
		assertEquals(ExitStatus.SUCCESS.code, ended.code(), ended.output());
		assertTrue(ended.output().contains("The MATLAB session has ended."), ended.output());
		assertFalse(Files.exists(home.resolve(".jaltalio/merge_actions.log")));
	}

	/** Child JVM: two-way merge window; the user answers No to the MATLAB dialog of the given title. */
	static void decline(String[] args) throws Exception {
		SwingDriver.setUp();
		Thread user = answer(args[1], "OptionPane.noButtonText");
		Map argsMap = CommandLineParser.parseCompareArgs(new String[] { "-merge", "-l", args[0] + "/left.mdl", "-r", args[0] + "/right.mdl" });
		MergeFrame frame = (MergeFrame) BehindGate.call("showUi", argsMap, BehindGate.createDocument(argsMap));
		user.join();
		SwingDriver.until(() -> SwingDriver.noneShowing(JDialog.class));
		SwingDriver.edt(() -> { });
		assertFalse(frame.getDocument().hasResult());
	}

	/** Child JVM: two-way merge window; Merge element on T with a MATLAB that has ended. */
	static void mergeTAfterEnd(String[] args) throws Exception {
		SwingDriver.setUp();
		MergeFrame frame = BehindGate.comparisonWindow("-merge", "-l", args[0] + "/left.mdl", "-r", args[0] + "/right.mdl");
		DiffItem t = BehindGate.item(frame.getDocument().getResult().getRoot(), "T");
		// the progress dialog tells of the failure and offers Close
		SwingDriver.driver(() -> {
			String close = LocalizedMessages.translateGlobal(com.garravik.component.l10n.messages.CommonMessageKey.close);
			Window progress = SwingDriver.window(w -> w instanceof ProgressDialog && SwingDriver.find((ProgressDialog) w,
					javax.swing.AbstractButton.class, b -> close.equals(b.getText())) != null);
			SwingDriver.press(SwingDriver.button(progress, close));
		});
		SwingDriver.edt(() -> {
			frame.setSelection(List.of(t));
			new SelectNodesAction(frame).actionPerformed(null);
		});
		assertEquals(ExecutionStatus.NONEXECUTED, t.getMergeAction().getResult().getStatus());
		assertFalse(MergeSession.getInstance().getUndoManager().canUndo());
	}

	/**
	 * Without the Team edition (here: no licence) the Start window offers no merge mode. (checkArgs' refusal
	 * of -merge and -o cannot be reached without a licensed edition: it names the edition.)
	 */
	@Test
	void mergeNeedsTheTeamEdition() throws Exception {
		BehindGate.setUp();
		StartMergeFrame start = new StartMergeFrame(null, null, null, null);
		String merge = LocalizedMessages.translateGlobal(MessageKey.operation_mode_merge);
		JRadioButton radio = SwingDriver.find(start, JRadioButton.class, b -> b.getText().startsWith(merge));
		assertFalse(radio.isEnabled());
		assertTrue(radio.getText().contains(Edition.TEAM.getDisplayName()), radio.getText());
		// not shown; dispose() would exit the program
	}
}
