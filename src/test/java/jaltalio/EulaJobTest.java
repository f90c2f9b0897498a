package jaltalio;

import static jaltalio.SwingDriver.*;
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import javax.swing.JScrollBar;
import javax.swing.JScrollPane;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.garravik.component.l10n.messages.ComponentMessageKey;
import com.garravik.product.simmerge.BehindGate;
import com.garravik.product.simmerge.BehindGate.Run;
import com.garravik.product.simmerge.l10n.messages.MessageKey;

/**
 * The EULA on the first start (SimMerge.checkEula → EulaDialog → eula.ini).
 */
class EulaJobTest {

	/**
	 * Must equal the EULA file name that checkEula records in eula.ini.
	 */
	static final String GLOBAL = "SimDiff_EULA_Global_2026-03-05.txt";

	@TempDir
	Path home;

	@Test
	void acceptedEulaIsRememberedAndNotAskedAgain() throws Exception {
		Run r = SwingDriver.run(home, List.of(), Map.of(), getClass(), "answerEula", MessageKey.btn_accept_eula.name());
		assertEquals(0, r.code(), r.output());
		assertTrue(r.output().contains("accept enabled: false, after scrolling: true"), r.output());
		// The newlines on both sides require the whole line, not a prefix of another value.
		assertTrue(Files.readString(home.resolve("eula.ini")).contains("\nsimdiff.acceptedEulaFiles=" + GLOBAL + "\n"));

		// Headless, a dialog cannot be shown, so exit 0 means the accepted EULA was not asked
		// again.
		r = SwingDriver.run(home, List.of("-Djava.awt.headless=true"), Map.of(), getClass(), "checkEula");
		assertEquals(0, r.code(), r.output());
	}

	/** SimMerge.checkEula: read the EULA to its end, then press the button named by the message key. */
	static void answerEula(String[] args) throws Exception {
		// Runs the user's side while checkEula below waits on the dialog.
		driver(() -> {
			// the dialog, once it holds the EULA's scroll pane
			EulaDialog dialog = (EulaDialog) window(w -> w instanceof EulaDialog && find(w, JScrollPane.class) != null);
			JScrollBar bar = find(dialog, JScrollPane.class).getVerticalScrollBar();
			// Until layout gives the bar a range, setting it to its maximum would not reach the
			// end.
			until(() -> bar.getMaximum() > bar.getVisibleAmount());
			String before = "accept enabled: " + dialog.acceptButton.isEnabled();
			edt(() -> bar.setValue(bar.getMaximum()));
			System.out.println(before + ", after scrolling: " + dialog.acceptButton.isEnabled());
			// "cancel" picks the common Cancel text; any other argument must be a MessageKey name.
			edt(() -> button(dialog, args[0].equals("cancel") ? LocalizedMessages.translateGlobal(ComponentMessageKey.cancel)
					: LocalizedMessages.translateGlobal(MessageKey.valueOf(args[0]))).doClick());
		});
		checkEula(args);
	}

	static void checkEula(String[] args) throws Exception {
		setUp();
		BehindGate.call("checkEula");
	}

	@Test
	void rejectedEulaEndsTheProgram() throws Exception {
		Run r = SwingDriver.run(home, List.of(), Map.of(), getClass(), "answerEula", "cancel");
		// Rejection ends with status 6 and writes no eula.ini.
		assertEquals(6, r.code(), r.output());
		assertFalse(Files.exists(home.resolve("eula.ini")));
	}

	@Test
	void eulaIsNotAskedInAutomation() throws Exception {
		// Headless with both automation properties set: checkEula must return without asking.
		Run r = SwingDriver.run(home, List.of("-Djava.awt.headless=true", "-Dcom.jaltalio.commandline=x",
				"-Dcom.simdiff.automation=x"), Map.of(), getClass(), "checkEula");
		assertEquals(0, r.code(), r.output());
		assertFalse(Files.exists(home.resolve("eula.ini")));
	}
}
