package jaltalio;

import javax.swing.UIManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Prepares AWT and Swing for a command-line run, which may have no display: no Dock entry on
 * macOS and the cross-platform look and feel, which needs no native desktop toolkit.
 */
public class HeadlessSetup {
	private static final Logger LOG = LoggerFactory.getLogger(HeadlessSetup.class);

	private HeadlessSetup() {
	}

	/** Sets the system properties; must run before the first window is created. */
	public static void configure() {
		// The macOS AWT reads this when it starts, so setting it later has no effect.
		System.setProperty("apple.awt.UIElement", "true");
		// Read only when UIManager first loads its defaults.
		System.setProperty("swing.defaultlaf", UIManager.getCrossPlatformLookAndFeelClassName());
	}

	/** Replaces the look and feel installed at start-up by the cross-platform one. */
	public static void apply() {
		try {
			UIManager.setLookAndFeel(UIManager.getCrossPlatformLookAndFeelClassName());
		} catch (Exception e) {
			LOG.warn("Unable to install the cross-platform look and feel", e);
		}
	}
}
