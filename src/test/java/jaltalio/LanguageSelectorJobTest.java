package jaltalio;

import static jaltalio.SwingDriver.*;
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import javax.swing.JRadioButton;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.garravik.product.simmerge.BehindGate.Run;
import com.garravik.product.simmerge.SimMerge;
import com.garravik.product.simmerge.l10n.messages.MessageKey;

/**
 * The language selector ({@code -Dcom.jaltalio.language.selector=true}) writes the UI language to
 * jaltalio.ini and returns, without the licence check.
 */
class LanguageSelectorJobTest {

	/**
	 * The system property that turns a start of SimMerge.main into the language selector. Every
	 * run in this class passes it.
	 */
	static final List<String> SELECTOR = List.of("-Dcom.jaltalio.language.selector=true");

	@TempDir
	Path home;

	@Test
	void selectorWritesChosenLanguage() throws Exception {
		Run r = SwingDriver.run(home, SELECTOR, Map.of(), getClass(), "chooseLanguage", MessageKey.japanese.name());
		assertEquals(0, r.code(), r.output());
		assertTrue(r.output().contains("main returned"), r.output());
		assertTrue(Files.readString(home.resolve("jaltalio.ini")).contains("\nlocale.option=ja\n"));
		assertFalse(Files.exists(home.resolve("license.ini")));
	}

	@Test
	void autodetectClearsStoredLanguage() throws Exception {
		// The stored ja option must be shown preselected when the dialog opens. The ini.version
		// line checks that other keys stay while locale.option is removed.
		Files.writeString(home.resolve("jaltalio.ini"), "ini.version=20210303\nlocale.option=ja\n");
		Run r = SwingDriver.run(home, SELECTOR, Map.of(), getClass(), "chooseLanguage", MessageKey.autodetect_bilingual.name());
		assertEquals(0, r.code(), r.output());
		assertTrue(r.output().contains("selected at first: " + LocalizedMessages.translateGlobal(MessageKey.japanese)), r.output());
		String ini = Files.readString(home.resolve("jaltalio.ini"));
		assertTrue(ini.contains("ini.version=20210303") && !ini.contains("locale.option"), ini);
	}

	/** A real start of the language selector: choose the language named by the message key, OK. */
	static void chooseLanguage(String[] args) throws Exception {
		driver(() -> {
			LanguageDialog dialog = (LanguageDialog) window(w -> w instanceof LanguageDialog);
			edt(() -> {
				// Printed before any click, so the output shows the language that was preselected
				// from jaltalio.ini.
				System.out.println("selected at first: " + find(dialog, JRadioButton.class, JRadioButton::isSelected).getText());
				button(dialog, LocalizedMessages.translateGlobal(MessageKey.valueOf(args[0]))).doClick();
				button(dialog, "OK").doClick();
			});
		});
		// The driver is set up before main, which shows the dialog. "main returned" is printed
		// only if main comes back rather than ending the JVM.
		SimMerge.main(new String[0]);
		System.out.println("main returned");
	}
}
