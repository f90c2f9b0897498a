package jaltalio;

import java.awt.Window;

import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

/**
 * Gives the program's windows their common look: the system look and feel, and the application
 * icons.
 */
public final class DialogDecorator {

	private DialogDecorator() {
	}

	/**
	 * Gives the window the application icons; a window may set its own ones afterwards.
	 */
	public static void decorate(Window window) {
		// Several sizes are given, so the platform picks the one that fits each place.
		window.setIconImages(IconLoader.getAppIcons());
	}

	/**
	 * Switches Swing to the look and feel of the system.
	 */
	public static void applyLookAndFeel() throws ReflectiveOperationException, UnsupportedLookAndFeelException {
		// Components made before this call keep the previous look unless their tree is updated.
		UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
	}
}
