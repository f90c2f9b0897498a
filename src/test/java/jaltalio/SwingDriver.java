package jaltalio;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import com.garravik.product.simmerge.BehindGate;

/**
 * Test helper that drives the program's dialogs like a user (find a component, press a button on
 * the event thread), and the child JVM main that runs one scenario of a test class.
 */
public final class SwingDriver {

	private SwingDriver() {
	}

	/**
	 * Child JVM main: runs the static method args[1] of the test class args[0] with the other
	 * arguments, and exits with status 0 when it returns, 1 when it throws.
	 */
	public static void main(String[] args) throws Exception {
		Method scenario = Class.forName(args[0]).getDeclaredMethod(args[1], String[].class);
		scenario.setAccessible(true);
		try {
			scenario.invoke(null, (Object) Arrays.copyOfRange(args, 2, args.length));
		} catch (java.lang.reflect.InvocationTargetException e) {
			// the open windows would keep the JVM alive
			e.getCause().printStackTrace();
			System.exit(1);
		}
		System.exit(0);
	}

	/**
	 * Runs the scenario (a static method taking String[]) of the test class in a child JVM through
	 * {@link #main}, with its home and config folders in the given folder.
	 */
	public static BehindGate.Run run(Path home, List<String> options, Map<String, String> env, Class<?> test,
			String scenario, String... args) throws Exception {
		List<String> all = new ArrayList<>(List.of(test.getName(), scenario));
		all.addAll(List.of(args));
		return BehindGate.run(home, options, env, SwingDriver.class.getName(), all.toArray(new String[0]));
	}

	/**
	 * In a child JVM: makes the config folder the one given as com.jaltalio.configdir, as main
	 * does, and reports the program's messages on the console, as on the command line.
	 */
	public static void setUp() throws Exception {
		BehindGate.call("initConfigDirectory", new File(System.getProperty("com.jaltalio.configdir")));
		ErrorDialogs.setSink(new SilentSink());
	}

	/** The first component of the class in the container, depth first, that the test accepts. */
	public static <T> T find(Container container, Class<T> type, Predicate<T> test) {
		for (Component c : container.getComponents()) {
			if (type.isInstance(c) && test.test(type.cast(c))) {
				return type.cast(c);
			}
			if (c instanceof Container) {
				T found = find((Container) c, type, test);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The first component of the class in the container. */
	public static <T> T find(Container container, Class<T> type) {
		return find(container, type, c -> true);
	}

	/** The button (or check box, radio button) with that text in the container. */
	public static AbstractButton button(Container container, String text) {
		AbstractButton b = find(container, AbstractButton.class, x -> text.equals(x.getText()));
		if (b == null) {
			throw new AssertionError("no button " + text + " in " + container);
		}
		return b;
	}

	/** The program's main menu bar, on a frame that is shown. */
	public static JMenuBar mainMenuBar() throws Exception {
		JFrame frame = new JFrame();
		edt(() -> {
			frame.setJMenuBar(new MainMenuBar());
			frame.setVisible(true);
		});
		return frame.getJMenuBar();
	}

	/** The menu item of the menu bar that has a listener of the class. */
	public static JMenuItem menuItem(JMenuBar bar, Class<?> listener) {
		for (int m = 0; m < bar.getMenuCount(); m++) {
			for (Component c : bar.getMenu(m).getMenuComponents()) {
				if (c instanceof JMenuItem && Arrays.stream(((JMenuItem) c).getActionListeners()).anyMatch(listener::isInstance)) {
					return (JMenuItem) c;
				}
			}
		}
		throw new AssertionError("no menu item with " + listener);
	}

	/** Waits up to 30 s for a showing window that the test accepts. */
	public static Window window(Predicate<Window> test) throws InterruptedException {
		Window[] found = new Window[1];
		until(() -> {
			found[0] = Arrays.stream(Window.getWindows()).filter(w -> w.isShowing() && test.test(w)).findFirst().orElse(null);
			return found[0] != null;
		});
		return found[0];
	}

	/** Waits up to 30 s for the condition. */
	public static void until(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 300; i++) {
			if (condition.getAsBoolean()) {
				return;
			}
			Thread.sleep(100);
		}
		throw new AssertionError("timed out waiting");
	}

	/** Whether no window of the class is showing. */
	public static boolean noneShowing(Class<?> type) {
		return Arrays.stream(Window.getWindows()).noneMatch(w -> w.isShowing() && type.isInstance(w));
	}

	/** Waits for a showing window holding a component of the class. */
	public static Window windowWith(Class<?> type) throws InterruptedException {
		return window(w -> type.isInstance(w) || find(w, type) != null);
	}

	/** Runs the code on the event thread and waits for it. */
	public static void edt(Runnable code) throws Exception {
		SwingUtilities.invokeAndWait(code);
	}

	/** Presses the button on the event thread without waiting (it may open a modal dialog). */
	public static void press(AbstractButton button) {
		SwingUtilities.invokeLater(button::doClick);
	}

	/** Chooses the file in the file dialog that opens (after the test pressed what opens it). */
	public static void chooseFile(File file) throws Exception {
		Window dialog = window(w -> w instanceof java.awt.Dialog && find(w, JFileChooser.class) != null);
		edt(() -> {
			JFileChooser chooser = find(dialog, JFileChooser.class);
			chooser.setSelectedFile(file);
			chooser.approveSelection();
		});
		until(() -> !dialog.isShowing());
		edt(() -> {
			// runs once the action that opened the dialog is done with the file
		});
	}

	/** Presses the button of the message or question dialog that opens, and returns its message. */
	public static String answer(String buttonText) throws Exception {
		Window dialog = window(w -> w instanceof java.awt.Dialog && find(w, JOptionPane.class) != null);
		String[] message = new String[1];
		edt(() -> {
			message[0] = String.valueOf(find(dialog, JOptionPane.class).getMessage());
			button(dialog, buttonText).doClick();
		});
		return message[0];
	}

	/** Runs the code on a new thread, so that a test can drive the modal dialogs it opens. */
	public static Thread driver(ThrowingRunnable code) {
		Thread t = new Thread(() -> {
			try {
				code.run();
			} catch (Throwable e) {
				e.printStackTrace();
				System.exit(99);
			}
		}, "test driver");
		t.setDaemon(true);
		t.start();
		return t;
	}

	/** Code that may throw. */
	public interface ThrowingRunnable {
		void run() throws Exception;
	}
}
