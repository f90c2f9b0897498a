package jaltalio;

import static jaltalio.SwingDriver.*;
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.garravik.component.l10n.messages.CommonMessageKey;
import com.garravik.product.simmerge.BehindGate;
import com.garravik.product.simmerge.BehindGate.Run;
import com.garravik.product.simmerge.SimMerge;
import com.garravik.product.simmerge.l10n.messages.MessageKey;

/**
 * Licence setup ({@code sd4 -license}: LicenseSetupDialog, LicenseKeyDialog, written
 * to license.ini) and {@code -olDeactivate}. No licence is ever valid: the keys entered are refused at
 * the gate and the licence server stand-in refuses every licence.
 */
class LicenseSetupJobTest {

	/**
	 * SD4 keeps a display for the setup dialogs. SD4_HEADLESS adds java.awt.headless, so a start
	 * shows no dialog and ends at the licence gate.
	 */
	static final List<String> SD4 = List.of("-Dcom.jaltalio.commandline=x", "-Dcom.simdiff.automation=x");
	static final List<String> SD4_HEADLESS = List.of("-Djava.awt.headless=true", "-Dcom.jaltalio.commandline=x",
			"-Dcom.simdiff.automation=x");
	/**
	 * Entered verbatim in the key dialog. The tests look for it in license.ini and among the setup
	 * dialog's labels.
	 */
	static final String KEY = "5-eyJwcm9kdWN0IjoxNX0-c2lnbmF0dXJl";

	@TempDir
	Path home;

	/** A real start of sd4 that stops at the licence gate: FAILURE_LICENSING. */
	Run startAtGate() throws Exception {
		return SwingDriver.run(home, SD4_HEADLESS, Map.of(), getClass(), "sd4", "-l", BehindGate.model("left.mdl"), "-r",
				BehindGate.model("right.mdl"));
	}

	/** A real start of the program (SimMerge.main) with the arguments, the dialogs driven by the scenario given first. */
	static void sd4(String[] args) throws Exception {
		SimMerge.main(args);
	}

	@Test
	void enteredLicenseKeyIsWrittenAndRefused() throws Exception {
		Run r = SwingDriver.run(home, SD4, Map.of(), getClass(), "enterKey", "-license");
		assertEquals(0, r.code(), r.output());
		assertTrue(r.output().contains("key details shown: false"), r.output());
		String ini = Files.readString(home.resolve("license.ini"));
		assertTrue(ini.contains("\nlicense.key=" + KEY + "\n") && ini.contains("\nlicense.email=user@example.com\n"), ini);

		// A second, headless start reads the license.ini just written. It must end with code 6 and
		// report the licence as missing.
		r = startAtGate();
		assertEquals(6, r.code(), r.output());
		assertTrue(r.output().contains(LocalizedMessages.translateGlobal(MessageKey.msg_automation_license_missing)), r.output());
	}

	/**
	 * The License Setup dialog, once the thread that showed it (main) waits in its modal loop: a
	 * dialog opened from it before would hold that loop, and its OK would then run before the
	 * opened dialog's result is taken.
	 */
	static LicenseSetupDialog setupDialog(Thread main) throws InterruptedException {
		LicenseSetupDialog setup = (LicenseSetupDialog) window(w -> w instanceof LicenseSetupDialog);
		// Polls until main is parked in Object.wait, with a WaitDispatchSupport frame below it on
		// the stack. Only then is the setup dialog's own modal loop running.
		until(() -> {
			StackTraceElement[] stack = main.getStackTrace();
			return main.getState() == Thread.State.WAITING && stack.length > 0 && "wait".equals(stack[0].getMethodName())
					&& Arrays.stream(stack).anyMatch(f -> "java.awt.WaitDispatchSupport".equals(f.getClassName()));
		});
		return setup;
	}

	/** License Setup: Add License Key..., enter a key and an e-mail address, OK; then OK. */
	static void enterKey(String[] args) throws Exception {
		Thread main = Thread.currentThread();
		driver(() -> {
			LicenseSetupDialog setup = setupDialog(main);
			press(button(setup, LocalizedMessages.translateGlobal(MessageKey.button_add_license_key)));
			JDialog keyDialog = (JDialog) windowWith(LicenseKeyPanel.class);
			edt(() -> {
				find(keyDialog, JTextArea.class).setText(KEY);
				find(keyDialog, JTextField.class).setText("user@example.com");
				button(keyDialog, "OK").doClick();
			});
			// The setup dialog is read only after the key dialog has closed and its result has
			// been taken.
			until(() -> !keyDialog.isShowing());
			edt(() -> {
				// The tests expect false: no label of the setup dialog shows the key text.
				System.out.println("key details shown: " + (find(setup, JLabel.class, l -> KEY.equals(l.getText())) != null));
				button(setup, "OK").doClick();
			});
		});
		sd4(args);
	}

	@Test
	void licenseServerIsWrittenAndRefused() throws Exception {
		Run r = SwingDriver.run(home, SD4, Map.of(), getClass(), "enterServer", "-license");
		assertEquals(0, r.code(), r.output());
		assertTrue(r.output().contains("port 27ooo: OK enabled false, shown "
				+ LocalizedMessages.translateGlobal(MessageKey.invalid_port_str)), r.output());
		String ini = Files.readString(home.resolve("license.ini"));
		for (String line : List.of("license.type=FLOAT", "license.serveraddress=localhost", "license.serverport=27000",
				"license.productID=25")) {
			assertTrue(ini.contains("\n" + line + "\n"), line + " in\n" + ini);
		}

		r = startAtGate();
		assertEquals(6, r.code(), r.output());
		assertTrue(r.output().contains(LocalizedMessages.translateGlobal(MessageKey.msg_err_ol_generic)), r.output());
	}

	/** License Setup: Network license server, localhost:27000, Automation, floating; port 27ooo, then 27000 again; OK. */
	static void enterServer(String[] args) throws Exception {
		Thread main = Thread.currentThread();
		driver(() -> {
			LicenseSetupDialog setup = setupDialog(main);
			edt(() -> {
				button(setup, LocalizedMessages.translateGlobal(MessageKey.configtype_network)).doClick();
				NetworkLicensePanel network = find(setup, NetworkLicensePanel.class);
				find(network, JTextField.class).setText("localhost");
				// After the address is set, the port field is the only text field still empty.
				// Likewise, the type combo is the one with nothing selected once the product is
				// chosen.
				find(network, JTextField.class, f -> f.getText().isEmpty()).setText("27000");
				find(network, JComboBox.class).setSelectedItem(Product.SIMDIFF_AUTOMATION_MULTIPLATFORM);
				find(network, JComboBox.class, c -> c.getSelectedItem() == null).setSelectedItem(LicenseType.FLOAT);
				JTextField port = find(network, JTextField.class, f -> "27000".equals(f.getText()));
				// Letters in the port must disable OK and show invalid_port_str. The label's HTML
				// tags are stripped before printing.
				port.setText("27ooo");
				System.out.println("port 27ooo: OK enabled " + button(setup, "OK").isEnabled() + ", shown "
						+ String.valueOf(find(setup.toolbarHolder, MessageLabel.class).getText()).replaceAll("<[^>]*>", ""));
				// A valid port again lets OK close the dialog and write serverport=27000.
				port.setText("27000");
				button(setup, "OK").doClick();
			});
		});
		sd4(args);
	}

	@Test
	void licenceCheckOfTheGuiRefusesTheServer() throws Exception {
		// A floating licence written directly, so the GUI check starts from a configured server
		// without the setup dialogs.
		Files.writeString(home.resolve("license.ini"), "ini.version=20090519\nlicense.type=FLOAT\n"
				+ "license.serveraddress=localhost\nlicense.serverport=27000\nlicense.productID=22\n");
		Run r = SwingDriver.run(home, List.of(), Map.of(), getClass(), "guiLicenceCheck");
		assertEquals(0, r.code(), r.output());
		assertTrue(r.output().contains("asked: " + LocalizedMessages.translateGlobal(MessageKey.msg_err_ol_generic) + "\n"), r.output());
		assertTrue(r.output().contains("valid: false\n"), r.output());
	}

	/** The licence check of the GUI (LicenseDialogs, LicenseRequestDialog); Cancel when it offers the setup. */
	static void guiLicenceCheck(String[] args) throws Exception {
		SwingDriver.setUp();
		// Cancel is pressed on the question the check shows. The printed text must be the generic
		// licence error, and isValidFor must then answer false.
		driver(() -> System.out.println("asked: " + answer(LocalizedMessages.translateGlobal(CommonMessageKey.cancel))));
		System.out.println("valid: " + new LicenseDialogs(null).isValidFor(20260910));
	}

	@Test
	void licenseSetupWithoutDisplayFailsHeadless() throws Exception {
		Run r = SwingDriver.run(home, SD4_HEADLESS, Map.of(), getClass(), "sd4", "-license");
		// Without a display, the setup ends with code 7 before anything is written, so no
		// license.ini may exist.
		assertEquals(7, r.code(), r.output());
		assertTrue(r.output().contains(LocalizedMessages.translateGlobal(MessageKey.msg_license_setup_in_headless)), r.output());
		assertFalse(Files.exists(home.resolve("license.ini")));
	}

	@Test
	void deactivationIsUnavailable() throws Exception {
		Run r = BehindGate.sd4("-olDeactivate");
		assertEquals(6, r.code(), r.output());
		assertTrue(r.output().contains(LocalizedMessages.translateGlobal(MessageKey.msg_ol_deactivation_request_unavailable)),
				r.output());
	}
}
