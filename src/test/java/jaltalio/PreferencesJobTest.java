package jaltalio;

import static jaltalio.SwingDriver.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.event.WindowEvent;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.garravik.product.simmerge.l10n.messages.MessageKey;
import com.garravik.product.simmerge.SimMerge;
import com.garravik.product.simmerge.BehindGate;
import com.garravik.product.simmerge.BehindGate.Run;

/**
 * The other preferences (File → Preferences), kept in jaltalio.ini; command-line overrides
 * hold for one run only.
 */
class PreferencesJobTest {

	@TempDir
	Path home;

	@Test
	void preferencesDialogWritesSettings() throws Exception {
		// An empty environment map: no MATLAB is needed for preferences.
		Run r = SwingDriver.run(home, List.of(), Map.of(), getClass(), "editPreferences");
		assertEquals(0, r.code(), r.output());
		String ini = Files.readString(home.resolve("jaltalio.ini"));
		assertTrue(ini.startsWith("# EnSoft SimDiff 4 Configuration") && ini.contains("\nini.version=20210303\n"), ini);
		for (String line : List.of("simmerge.backupTargetModel=false", "simmerge.backupLifetime=3",
				"simmerge.metrics.includeContentsOfAddedContainers=true", "simmerge.blockAddedBGColor=yellow")) {
			// Wrapped in newlines to match whole lines, so backupLifetime=3 cannot match a longer
			// value.
			assertTrue(ini.contains("\n" + line + "\n"), line + " in\n" + ini);
		}
	}

	@Test
	void closingPreferencesAndSavingKeepsTheChanges() throws Exception {
		// A divider value is set beforehand; saving through the close question must keep settings
		// the dialog does not show.
		Files.writeString(home.resolve("jaltalio.ini"), "ini.version=20210303\nsimmerge.mainDividerLocationFromBottom=350\n");
		Run r = SwingDriver.run(home, List.of(), Map.of(), getClass(), "editPreferences", "close");
		assertEquals(0, r.code(), r.output());
		String ini = Files.readString(home.resolve("jaltalio.ini"));
		assertTrue(ini.contains("\nsimmerge.backupLifetime=3\n"), ini);
		// the divider of the comparison window stays where the user left it
		assertTrue(r.output().contains("divider 350"), r.output());
	}

	/**
	 * File → Preferences: no backups, kept 3 days, count the contents of added containers, added in
	 * yellow, OK; or with "close", close the window, answer Yes to saving and print the divider setting.
	 */
	static void editPreferences(String[] args) throws Exception {
		setUp();
		press(menuItem(mainMenuBar(), PreferencesAction.class));
		PreferencesDialog dialog = (PreferencesDialog) window(w -> w instanceof PreferencesDialog);
		edt(() -> {
			BackupPrefsPanel backups = find(dialog, BackupPrefsPanel.class);
			find(backups, JCheckBox.class).doClick();
			// The lifetime field is found by its default text "7".
			find(backups, JTextField.class, f -> f.getText().equals("7")).setText("3");
			button(dialog, LocalizedMessages.translateGlobal(MessageKey.prefgroup_metrics_consider_contents_of_added_containers)).doClick();
			find(find(dialog, ColorsPrefsPanel.class), ColorPickerButton.class).setSelectedColor(LegendColor.yellow);
			if (args.length == 0) {
				button(dialog, "OK").doClick();
			} else {
				// invokeLater lets this EDT task return first. Closing inline would show the modal
				// save question inside edt() and block answer below.
				SwingUtilities.invokeLater(() -> dialog.dispatchEvent(new WindowEvent(dialog, WindowEvent.WINDOW_CLOSING)));
			}
		});
		if (args.length > 0) {
			answer("Yes");
			until(() -> noneShowing(PreferencesDialog.class));
			System.out.println("divider " + SimDiffSettings.getInstance().mainDividerLocationFromBottom.getValue());
		}
	}

	@Test
	void restoreDefaultsAndCancel() throws Exception {
		String saved = "# settings\nini.version=20210303\nsimmerge.backupLifetime=3\nsimmerge.blockAddedBGColor=yellow\n";
		Files.writeString(home.resolve("jaltalio.ini"), saved);
		Run r = SwingDriver.run(home, List.of(), Map.of(), getClass(), "restoreDefaults", "Cancel");
		assertEquals(0, r.code(), r.output());
		// Cancel after Restore Defaults leaves the file byte for byte, comment line included.
		assertEquals(saved, Files.readString(home.resolve("jaltalio.ini")));

		r = SwingDriver.run(home, List.of(), Map.of(), getClass(), "restoreDefaults", "OK");
		assertEquals(0, r.code(), r.output());
		String ini = Files.readString(home.resolve("jaltalio.ini"));
		// OK writes the defaults back: a lifetime of 7 and green.
		assertTrue(ini.contains("\nsimmerge.backupLifetime=7\n") && ini.contains("\nsimmerge.blockAddedBGColor=green\n"), ini);
	}

	/** Preferences: Restore Defaults, then the button given. */
	static void restoreDefaults(String[] args) throws Exception {
		setUp();
		// Started before the dialog shows, since setVisible on it blocks the EDT until a button
		// closes it.
		driver(() -> {
			PreferencesDialog dialog = (PreferencesDialog) window(w -> w instanceof PreferencesDialog);
			edt(() -> {
				button(dialog, LocalizedMessages.translateGlobal(MessageKey.preferences_dlg_restore_defaults_button)).doClick();
				button(dialog, args[0]).doClick();
			});
		});
		edt(() -> {
			PreferencesDialog dialog = new PreferencesDialog(new JFrame());
			dialog.setVisible(true);
		});
	}

	@Test
	void commandLineOverridesAreNotSaved() throws Exception {
		// A real start with a command-line override; no settings file may be written.
		Run r = SwingDriver.run(home, List.of("-Djava.awt.headless=true", "-Dcom.jaltalio.commandline=x",
				"-Dcom.simdiff.automation=x"), Map.of(), getClass(), "sd4", "-startCommandString", "disp(1)",
				"-l", BehindGate.model("left.mdl"), "-r", BehindGate.model("right.mdl"));
		assertEquals(6, r.code(), r.output()); // a real start ends at the licence gate
		assertFalse(Files.exists(home.resolve("jaltalio.ini")), r.output());
	}

	/** A real start of the program (SimMerge.main) with the arguments. */
	static void sd4(String[] args) {
		SimMerge.main(args);
	}

	@Test
	void settingsFileOfAnotherVersionIsSetAside() throws Exception {
		String old = "ini.version=20080101\nsimmerge.backupLifetime=3\n";
		Files.writeString(home.resolve("jaltalio.ini"), old);
		// A file with another ini.version is not read: the default 7 applies.
		Run r = SwingDriver.run(home, List.of(), Map.of(), getClass(), "printBackupLifetime");
		assertTrue(r.output().contains("backupLifetime 7"), r.output());
		// The old file is kept under its name plus ".pre-" and the current version.
		assertEquals(old, Files.readString(home.resolve("jaltalio.ini.pre-20210303")));
	}

	static void printBackupLifetime(String[] args) throws Exception {
		setUp();
		System.out.println("backupLifetime " + SimDiffSettings.getInstance().backupLifetime.getValue());
	}
}
