package jaltalio;

import static jaltalio.SwingDriver.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.EventQueue;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.garravik.component.l10n.messages.ComponentMessageKey;
import com.garravik.product.simmerge.BehindGate;
import com.garravik.product.simmerge.BehindGate.Run;
import com.garravik.product.simmerge.SimMerge;
import com.garravik.product.simmerge.l10n.messages.MessageKey;

/**
 * The MATLAB installations (Preferences → MATLAB, {@code sd4 -matlabSetup}, the install list
 * file, the batch launch configurations and the MATLAB on PATH).
 */
class MatlabInstallationsJobTest {

	static final List<String> AUTOMATION = List.of("-Dcom.jaltalio.commandline=x", "-Dcom.simdiff.automation=x");

	@TempDir
	Path home;

	/** A folder the program takes for a MATLAB root: the stand-in's VersionInfo.xml (R2025b) and bin/glnxa64. */
	static Path matlabRoot(Path dir) throws Exception {
		Files.createDirectories(dir.resolve("bin/glnxa64"));
		Files.copy(Path.of("stubs/matlab/VersionInfo.xml"), dir.resolve("VersionInfo.xml"));
		return dir;
	}

	/** The install list file of the current format (its name depends on the architecture). */
	Path installFile() {
		return home.resolve(new InstallSerializer(null).getFileName());
	}

	@Test
	void matlabPageSavesAddedDefaultInstallation() throws Exception {
		Path root = Path.of("stubs/matlab").toAbsolutePath(); // the stand-in, added as the README says
		Run r = SwingDriver.run(home, List.of(), Map.of(), getClass(), "addOnMatlabPage", root.toString());
		assertEquals(0, r.code(), r.output());
		assertTrue(r.output().contains("batch configuration warning: false"), r.output()); // no such file
		assertFalse(r.output().contains("table changed off the event thread"), r.output());
		String list = Files.readString(installFile());
		assertTrue(list.contains("isDefaultInstall=\"true\"") && list.contains("<matlabroot path=\"" + root + "\"/>")
				&& list.contains("release=\"R2025b\""), list);
		String ini = Files.readString(home.resolve("jaltalio.ini"));
		assertTrue(ini.contains("simmerge.matlabstartupcommand=addpath('/opt/lib')"), ini);
		assertTrue(ini.contains("simmerge.blockHiliteBGColor=cyan"), ini);
	}

	/** File → Preferences, MATLAB page: Add the root, make it the default, set the startup command and colour, OK. */
	static void addOnMatlabPage(String[] args) throws Exception {
		setUp();
		press(menuItem(mainMenuBar(), PreferencesAction.class));
		PreferencesDialog dialog = (PreferencesDialog) window(w -> w instanceof PreferencesDialog);
		MatlabPrefsPanel page = find(dialog, MatlabPrefsPanel.class);
		MatlabPathPanel paths = find(page, MatlabPathPanel.class);
		printWarning(paths);
		edt(() -> paths.pathModel.addTableModelListener(e -> {
			if (!EventQueue.isDispatchThread()) {
				System.out.println("table changed off the event thread");
			}
		}));
		chooseDirectory(paths, args[0]);
		until(() -> paths.pathModel.getRowCount() == 1 && noneShowing(ProgressDialog.class));
		edt(() -> {
			find(paths, JComboBox.class).setSelectedIndex(1);
			find(page, JTextField.class).setText("addpath('/opt/lib')");
			find(page, ColorPickerButton.class).setSelectedColor(LegendColor.cyan);
			button(dialog, "OK").doClick();
		});
	}

	/** Whether the page shows that the batch launch configuration file is used instead of its list. */
	static void printWarning(MatlabPathPanel paths) {
		String text = LocalizedMessages.translateGlobal(MessageKey.lbl_mi_tbl_unused_config_warning);
		System.out.println("batch configuration warning: " + (find(paths, JLabel.class, l -> text.equals(l.getText())) != null));
	}

	/** Presses Add and picks the directory in the file chooser. */
	static void chooseDirectory(MatlabPathPanel paths, String dir) throws Exception {
		press(button(paths, LocalizedMessages.translateGlobal(ComponentMessageKey.add)));
		chooseFile(new File(dir));
	}

	@Test
	void matlabSetupRemovesInstallationAndRefusesOtherFolders() throws Exception {
		Path root = matlabRoot(home.resolve("R2025b"));
		Files.writeString(installFile(), "<matlabinstallations version=\"20171128\"><matlabinstalldata isAvailable=\"true\">"
				+ "<matlabroot path=\"" + root + "\"/></matlabinstalldata></matlabinstallations>");
		Path notMatlab = Files.createDirectories(home.resolve("empty"));
		Files.writeString(home.resolve("matlab-batch-launch-configurations.xml"), "<launchConfigurations/>");
		Run r = SwingDriver.run(home, AUTOMATION, Map.of(), getClass(), "removeInMatlabSetup", notMatlab.toString());
		assertEquals(0, r.code(), r.output());
		assertTrue(r.output().contains("batch configuration warning: true"), r.output());
		assertTrue(r.output().contains("pages 1 GeneralPrefsDialog, rows 1"), r.output());
		assertTrue(r.output().contains(LocalizedMessages.formatGlobal(MessageKey.msg_invalid_matlab_path, notMatlab)), r.output());
		assertFalse(Files.readString(installFile()).contains("matlabinstalldata"), Files.readString(installFile()));
	}

	/** sd4 -matlabSetup (checkArgs): Add a folder that is no MATLAB, then Remove the listed one, OK. */
	static void removeInMatlabSetup(String[] args) throws Exception {
		setUp();
		driver(() -> {
			PreferencesDialog dialog = (PreferencesDialog) window(w -> w instanceof PreferencesDialog);
			MatlabPathPanel paths = find(dialog, MatlabPathPanel.class);
			System.out.println("pages " + dialog.getPageCount() + " " + dialog.getPage(0).getClass().getSimpleName()
					+ ", rows " + paths.pathModel.getRowCount());
			printWarning(paths);
			chooseDirectory(paths, args[0]);
			edt(() -> {
				paths.pathTable.setRowSelectionInterval(0, 0);
				button(paths, LocalizedMessages.translateGlobal(ComponentMessageKey.remove)).doClick();
				button(dialog, "OK").doClick();
			});
		});
		BehindGate.call("checkArgs", new HashMap<>(Map.of("matlabSetup", Boolean.TRUE)));
	}

	@Test
	void autodetectFindsMatlabOnPath() throws Exception {
		String stub = new File("stubs/matlab").getAbsolutePath();
		Run r = SwingDriver.run(home, AUTOMATION, Map.of("PATH", stub + "/bin:/usr/bin:/bin"), getClass(), "autodetect");
		assertEquals(0, r.code(), r.output());
		assertTrue(Files.readString(installFile()).contains("<matlabroot path=\"" + stub + "\"/>"), r.output());
	}

	/** sd4 -matlabSetup: Autodetect (offered on Windows only, pressed here all the same), OK. */
	static void autodetect(String[] args) throws Exception {
		setUp();
		driver(() -> {
			PreferencesDialog dialog = (PreferencesDialog) window(w -> w instanceof PreferencesDialog);
			MatlabPathPanel paths = find(dialog, MatlabPathPanel.class);
			press(paths.autodetectButton);
			until(() -> paths.pathModel.getRowCount() == 1 && noneShowing(ProgressDialog.class));
			edt(() -> button(dialog, "OK").doClick());
		});
		BehindGate.call("checkArgs", new HashMap<>(Map.of("matlabSetup", Boolean.TRUE)));
	}

	@Test
	void matlabSetupWithoutDisplayFailsHeadless() throws Exception {
		Run r = BehindGate.sd4("-matlabSetup");
		assertEquals(7, r.code(), r.output());
		assertTrue(r.output().contains(LocalizedMessages.translateGlobal(MessageKey.msg_matlab_setup_in_headless)), r.output());
	}

	@Test
	void legacyInstallFileIsTakenOverAndOtherVersionsMovedAside() throws Exception {
		File saved = SimMerge.configDirectory;
		SimMerge.configDirectory = home.toFile();
		try {
			Path root = matlabRoot(home.resolve("R2025b"));
			String legacy = "<matlabinstallations version=\"20090204\"><matlabinstalldata isAvailable=\"true\" isDefaultInstall=\"true\" path=\""
					+ root + "\"><version date=\"2025-09-01\" name=\"MATLAB\" number=\"25.2.0\" release=\"R2025b\"/></matlabinstalldata></matlabinstallations>";
			Files.writeString(home.resolve("mi.xml"), legacy);
			Files.writeString(home.resolve("mi_x64.xml"), legacy);
			Files.writeString(installFile(), "<matlabinstallations version=\"20150101\"/>");
			MatlabInstallManager manager = new MatlabInstallManager();
			manager.load();
			assertEquals(List.of(new MatlabInstall(root.toFile())), manager.getInstalls());
			assertEquals(root.toFile(), manager.getDefaultInstall().getInstallPath());
			assertEquals("(R2025b)", manager.getDefaultInstall().getMatlabLabel());
			String current = Files.readString(installFile());
			assertTrue(current.contains("version=\"20171128\"") && current.contains("<matlabroot path=\"" + root + "\"/>"), current);
			String aside = new InstallSerializer(null).backupFileName(installFile().getFileName().toString(), new Date());
			assertEquals("<matlabinstallations version=\"20150101\"/>", Files.readString(home.resolve(aside)));

			Files.writeString(installFile(), "<matlabinstallations version=\"20171128\"><matlabinstalldata isAvailable=\"true\">");
			manager.load();
			assertEquals(List.of(), manager.getInstalls());
		} finally {
			SimMerge.configDirectory = saved;
		}
	}

	@Test
	void batchLaunchConfigurationSelectsMatlab() throws Exception {
		Path config = home.resolve("matlab-batch-launch-configurations.xml");
		String stub = new File("stubs/matlab").getAbsolutePath();
		Files.writeString(config, "<launchConfigurations><launchConfiguration matlabroot=\"" + stub
				+ "\" features=\"MATLAB\"/></launchConfigurations>");
		Run r = SwingDriver.run(home, AUTOMATION, Map.of(), getClass(), "selectRelease", "10.4");
		assertEquals(0, r.code(), r.output());
		assertTrue(r.output().contains("executable " + stub + "/bin/matlab"), r.output());

		r = SwingDriver.run(home, AUTOMATION, Map.of(), getClass(), "selectRelease", "26.1");
		assertEquals(5, r.code(), r.output());
		assertTrue(r.output().contains(LocalizedMessages.translateGlobal(MessageKey.msg_matlab_batch_no_compatible_release_configured,
				SimVersion.fromString("26.1"))), r.output());

		Files.writeString(config, "<launchConfigurations><launchConfiguration matlabroot=\"" + stub
				+ "\" features=\"MATLAB\"/><launchConfiguration matlabroot=\"" + stub + "/\" features=\"MATLAB\"/></launchConfigurations>");
		r = SwingDriver.run(home, AUTOMATION, Map.of(), getClass(), "selectRelease", "10.4");
		assertEquals(5, r.code(), r.output());
		assertTrue(r.output().contains(stub + "\n    " + stub + "/"), r.output());

		Files.writeString(config, "<launchConfigurations><launchConfiguration matlabroot=");
		r = SwingDriver.run(home, AUTOMATION, Map.of(), getClass(), "selectRelease", "10.4");
		assertEquals(5, r.code(), r.output());
		assertTrue(r.output().contains(LocalizedMessages.translateGlobal(MessageKey.msg_matlab_batch_error_loading_configuration_file)), r.output());
	}

	/** The batch MATLAB set-up of a command-line run for models of the given Simulink version. */
	static void selectRelease(String[] args) throws Exception {
		setUp();
		MatlabReleaseSelector.selectRelease(SimVersion.fromString(args[0]));
		printExecutable();
	}

	static void printExecutable() throws Exception {
		Field f = MatlabRunner.class.getDeclaredField("matlabExecutable");
		f.setAccessible(true);
		System.out.println("executable " + f.get(null));
	}

	@Test
	void matlabOnPathIsUsedWithoutLaunchConfiguration() throws Exception {
		String stubBin = new File("stubs/matlab/bin").getAbsolutePath();
		Run r = SwingDriver.run(home, AUTOMATION, Map.of("PATH", stubBin + ":/usr/bin:/bin"), getClass(), "launchFromPath");
		assertEquals(0, r.code(), r.output());
		assertTrue(r.output().contains("executable " + new File(stubBin, "matlab").getCanonicalPath()), r.output());

		r = SwingDriver.run(home, AUTOMATION, Map.of("PATH", "/usr/bin:/bin"), getClass(), "launchFromPath");
		assertEquals(5, r.code(), r.output());
		assertTrue(r.output().contains(LocalizedMessages.translateGlobal(MessageKey.msg_matlab_batch_unable_to_find_on_path)), r.output());
	}

	static void launchFromPath(String[] args) throws Exception {
		setUp();
		MatlabPathLauncher.launch(SimVersion.fromString("10.4"));
		printExecutable();
	}
}
