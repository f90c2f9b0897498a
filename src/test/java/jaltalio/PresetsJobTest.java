package jaltalio;

import static jaltalio.SwingDriver.button;
import static jaltalio.SwingDriver.edt;
import static jaltalio.SwingDriver.find;
import static jaltalio.SwingDriver.press;
import static jaltalio.SwingDriver.window;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.garravik.product.simmerge.BehindGate;
import com.garravik.product.simmerge.CommandLineParser;
import com.garravik.product.simmerge.ExitStatus;

/**
 * MATLAB setup-script presets (Start window → Configure… → Manage Presets…, presets.xml,
 * `-listSetupPresets`). Each scenario runs in a child JVM with its own home folder.
 */
class PresetsJobTest {

	@Test
	void presetMadeInManagerIsSavedAndListed(@TempDir Path home) throws Exception {
		BehindGate.Run made = scenario(home, List.of(), "makePreset");
		assertEquals(0, made.code(), made.output());
		String xml = Files.readString(home.resolve(".jaltalio/presets.xml"));
		assertTrue(xml.contains("Contents=\"x = 1;\" Name=\"Init\" Type=\"Commands\""), xml);

		BehindGate.Run list = scenario(home, List.of("-Djava.awt.headless=true"), "checkArgs", "-listSetupPresets");
		assertEquals(ExitStatus.SUCCESS.code, list.code(), list.output());
		assertTrue(list.output().contains("Init\t\tMATLAB Commands"), list.output());
	}

	@Test
	void duplicateAndUnknownPresetNames(@TempDir Path home) throws Exception {
		Files.createDirectories(home.resolve(".jaltalio"));
		Files.writeString(home.resolve(".jaltalio/presets.xml"),
				"<Presets><Preset Name=\"Init\" Type=\"File\" Contents=\"/a/init.m\"/></Presets>");
		Path imported = home.resolve("import.xml");
		Files.writeString(imported, "<Presets><Preset Name=\"Init\" Type=\"Commands\" Contents=\"y = 2;\"/></Presets>");

		// a taken name is refused when adding; on import it can be renamed
		BehindGate.Run run = scenario(home, List.of(), "addTakenThenImportRenamed", imported.toString());
		assertEquals(0, run.code(), run.output());
		String xml = Files.readString(home.resolve(".jaltalio/presets.xml"));
		assertTrue(xml.contains("Contents=\"/a/init.m\" Name=\"Init\" Type=\"File\""), xml);
		assertTrue(xml.contains("Contents=\"y = 2;\" Name=\"Init2\" Type=\"Commands\""), xml);

		// a preset name the store does not hold is a usage error on the command line
		BehindGate.Run unknown = BehindGate.sd4("-l", BehindGate.model("left.mdl"), "-r", BehindGate.model("right.mdl"),
				"-cmpWorkspace", "on", "-wsSetupPresetLeft", "Nope");
		assertEquals(ExitStatus.FAILURE_INPUTS.code, unknown.code(), unknown.output());
		assertTrue(unknown.output().contains("There is no preset named Nope."), unknown.output());
	}

	private static BehindGate.Run scenario(Path home, List<String> options, String name, String... args) throws Exception {
		return SwingDriver.run(home, options, Map.of(), PresetsJobTest.class, name, args);
	}

	/** SimMerge's checkArgs on the GUI arguments; it must exit itself. */
	static void checkArgs(String[] args) throws Exception {
		BehindGate.call("checkArgs", CommandLineParser.parseCompareArgs(args));
		System.exit(98);
	}

	/** Opens the preset manager from the Start window's workspace Configure… button. */
	private static Window openManager() throws Exception {
		StartMergeFrame[] start = new StartMergeFrame[1];
		edt(() -> {
			start[0] = new StartMergeFrame("", "", "", "");
			start[0].setVisible(true);
			button(start[0], "Compare workspace").doClick();
		});
		press(button(start[0], "Configure..."));
		Window setup = window(w -> w instanceof WorkspaceSetupDialog);
		press(button(setup, "Manage Presets..."));
		return window(w -> w instanceof PresetManagerDialog);
	}

	static void makePreset(String[] args) throws Exception {
		Window manager = openManager();
		press(button(manager, "Add..."));
		Window add = window(w -> w instanceof NewPresetDialog);
		edt(() -> {
			find(add, JTextField.class).setText("Init");
			button(add, "MATLAB Commands").doClick();
			button(add, "OK").doClick();
		});
		edt(() -> {
			find(manager, JTextComponent.class, t -> t.isShowing() && t.isEditable()).setText("x = 1;");
			button(manager, "OK").doClick();
		});
	}

	static void addTakenThenImportRenamed(String[] args) throws Exception {
		Window manager = openManager();
		press(button(manager, "Add..."));
		Window add = window(w -> w instanceof NewPresetDialog);
		edt(() -> {
			find(add, JTextField.class).setText("Init");
			assertFalse(button(add, "OK").isEnabled());
			button(add, "Cancel").doClick();
		});

		press(button(manager, "Import..."));
		SwingDriver.chooseFile(new File(args[0]));
		SwingDriver.answer("Rename");
		Window rename = window(w -> w instanceof NewPresetDialog);
		edt(() -> {
			find(rename, JTextField.class).setText("Init2");
			button(rename, "OK").doClick();
		});
		edt(() -> button(manager, "OK").doClick());
	}
}
