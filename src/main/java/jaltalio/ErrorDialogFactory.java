package jaltalio;

import java.io.File;

import javax.swing.JOptionPane;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.garravik.product.simmerge.AppUtils;
import com.garravik.product.simmerge.l10n.messages.MessageKey;

/**
 * Holds the MATLAB sessions of this program and reports their errors. The primary session is a
 * MATLAB started for an installation; the secondary one is the MATLAB that started this program
 * and listens on the JMI port given with {@code -jmi}. While the secondary session is up, it is
 * used for everything.
 */
public class ErrorDialogFactory {

	private static final Logger log = LoggerFactory.getLogger(ErrorDialogFactory.class);

	private static MatlabConnection2 primary;
	private static MatlabConnection2 secondary;
	/**
	 * -1 until startJmiServer runs; only positive ports count as enabled.
	 */
	private static int jmiPort = -1;

	/**
	 * Connects to the MATLAB listening on the given local port; later sessions use it.
	 */
	public static synchronized void startJmiServer(int port) {
		// If attach throws, jmiPort keeps its previous value because it is set afterwards.
		secondary = MatlabConnection2.attach(port);
		jmiPort = port;
		log.info("Connected to MATLAB on JMI port " + port);
	}

	public static boolean isJmiEnabled() {
		return jmiPort > 0;
	}

	public static int getJmiPort() {
		return jmiPort;
	}

	public static synchronized boolean isSecondaryInUse() {
		// A secondary session that has died counts as not in use, so callers fall back to the
		// primary.
		return secondary != null && secondary.isAlive();
	}

	/** MATLAB sessions can be used: MATLAB is not replaced by {@code matlab -batch} runs. */
	public static boolean isMatlabSupported() {
		return !MatlabConnection.isOverridden();
	}

	/** A MATLAB session is up. */
	public static boolean isMatlabAvailable() {
		return getConnection() != null;
	}

	/** The session in use, or null when none is up. */
	public static synchronized MatlabConnection2 getConnection() {
		// The secondary session wins over the primary whenever it is alive.
		if (isSecondaryInUse()) {
			return secondary;
		}
		return primary != null && primary.isAlive() ? primary : null;
	}

	/**
	 * The session for the given installation: the JMI session when it is up, otherwise the
	 * running primary session of that installation, started when needed.
	 */
	public static synchronized MatlabConnection2 connect(MatlabInstall install) {
		if (isSecondaryInUse()) {
			return secondary;
		}
		// A dead primary, or one for another installation, is closed so a fresh one is launched
		// below. With a null install a live primary is closed too.
		if (primary != null && (!primary.isAlive() || !primary.getInstall().equals(install))) {
			detachPrimary();
		}
		if (primary == null) {
			// No usable session is left here, so a null install makes this throw.
			if (install == null) {
				throw new MatlabException("No MATLAB installation selected.");
			}
			primary = MatlabConnection2.launch(install);
		}
		return primary;
	}

	/**
	 * This and the next four methods only delegate to connect.
	 */
	public static MatlabConnection2 connectMatlab(MatlabInstall install) {
		return connect(install);
	}

	public static MatlabConnection2 connectionOf(MatlabInstall install) {
		return connect(install);
	}

	public static MatlabConnection2 openConnection(MatlabInstall install) {
		return connect(install);
	}

	public static MatlabConnection2 createConnection(MatlabInstall install) {
		return connect(install);
	}

	public static MatlabConnection2 getSession(MatlabInstall install) {
		return connect(install);
	}

	/** Ends the primary session, so the next one starts for another installation. */
	public static void resetSession() {
		detachPrimary();
	}

	public static synchronized void detachPrimary() {
		if (primary != null) {
			primary.close();
			primary = null;
		}
	}

	public static synchronized void detachSecondary() {
		if (secondary != null) {
			secondary.close();
			secondary = null;
		}
	}

	/** The session's working directory: this program's temp directory. */
	public static String getWorkingDir() {
		return AppUtils.getTempDirectory().getAbsolutePath();
	}

	/** Moves the JMI session into the working directory; its own directory is restored on exit. */
	public static void initialize() {
		// Only the JMI session is moved; the primary session is not touched here.
		if (isSecondaryInUse()) {
			secondary.changeDirectory(getWorkingDir());
		}
	}

	/**
	 * Before exit, offers to save the merged model when it is open in MATLAB with unsaved changes.
	 * Returns false when the user cancels.
	 */
	public static boolean prepareExit(MergeFrame frame) {
		MatlabConnection2 c = getConnection();
		// Without a session or a file comparison there is no MATLAB model to ask about, so exit
		// goes on.
		if (c == null || !frame.getDocument().isFileComparison()) {
			return true;
		}
		// The cast relies on a file comparison document being a FileReviewSource.
		File target = ((FileReviewSource) frame.getDocument()).getWorkspace().getTargetFile();
		String name = MatlabConnection2.modelName(target.getPath());
		try {
			// Only a model that is loaded and modified triggers the prompt.
			if (c.isLoaded(name) && c.isModified(name)) {
				int choice = JOptionPane.showConfirmDialog(frame,
						LocalizedMessages.formatGlobal(MessageKey.msg_unsaved_changes_on_model, name),
						LocalizedMessages.formatGlobal(MessageKey.title_save_system, name),
						JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);
				if (choice == JOptionPane.YES_OPTION) {
					try {
						c.saveModel(name);
					} catch (MatlabException ex) {
						log.warn("Unable to save the merged model in MATLAB before exit", ex);
						JOptionPane.showMessageDialog(frame, describe(ex),
								LocalizedMessages.formatGlobal(MessageKey.title_save_system, name),
								JOptionPane.ERROR_MESSAGE);
						// A failed save stops the exit, so the user can still act on the unsaved
						// model.
						return false;
					}
				} else if (choice != JOptionPane.NO_OPTION) {
					return false;
				}
			}
		} catch (MatlabException e) {
			// When MATLAB cannot be queried, the exit is not blocked.
			log.warn("Unable to check the merged model in MATLAB before exit", e);
		}
		return true;
	}

	/**
	 * Reads the releases of an installation from its files and marks it available; a directory
	 * that holds no MATLAB throws.
	 */
	public static void refreshInstall(MatlabInstall install, boolean makeDefault) {
		MatlabVersionInfo info;
		try {
			info = MatlabVersionInfo.read(install.getInstallPath().toPath());
		} catch (Exception e) {
			throw new MatlabException("Unreadable MATLAB release information in " + install.getInstallPath(), e);
		}
		if (info == null) {
			throw new MatlabException("No MATLAB release information in " + install.getInstallPath());
		}
		// The installation is marked available only after its release data was read.
		install.update(info);
		install.setAvailable(true);
		if (makeDefault) {
			MatlabInstallManager.getInstance().setDefaultInstall(install);
		}
	}

	/** Saves the installation list. */
	public static void applyChanges() {
		MatlabInstallManager.getInstance().save();
	}

	/** The user-facing text of a MATLAB failure. */
	public static String describe(MatlabException e) {
		return LocalizedMessages.formatGlobal(MessageKey.msg_generic_matlab_error, e.getMessage());
	}

	public static String buildMessage(MatlabException e) {
		return describe(e);
	}

	public static String describeError(MatlabException e) {
		return describe(e);
	}

	public static ErrorDialogs create(MatlabException e) {
		// Built with ERROR severity and no title; not shown until passed to show.
		return ErrorDialogs.create(MessageSeverity.ERROR, describe(e));
	}
}
