package jaltalio;

import java.io.File;
import java.nio.charset.Charset;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Opens models in the MATLAB session, colors their changes and checks the results of the MATLAB
 * merge functions.
 */
public class FileOpener {

	private static final Logger log = LoggerFactory.getLogger(FileOpener.class);

	/**
	 * Throws when the last MATLAB function reported failure: its retValue is 0 and its errorMsg
	 * says why.
	 */
	public static void checkRunResult(MatlabConnection2 conn, String function) {
		// The value is trimmed before it is compared with "0". Any other value, including an empty
		// one, counts as success.
		if ("0".equals(conn.getString("retValue").trim())) {
			// errorMsg is read only on failure.
			throw new MergeFailure(function, conn.getString("errorMsg"));
		}
	}

	/** True for MATLAB R2006b or newer. */
	public static boolean isAtLeastVersion(MatlabVersion version) {
		// Release names are compared as text, so "R2010a" counts as newer than "R2006b". A null
		// version gives false.
		return version != null && version.getRelease().compareToIgnoreCase("R2006b") >= 0;
	}

	/**
	 * Opens the model in Simulink unless its window is shown already; with options, its changes
	 * are colored too.
	 */
	public static void ensureModelOpen(MatlabConnection2 conn, File modelFile, ViewOptions options, ProgressSink progress) {
		// open_system is sent only when the model is not open. Highlighting below still runs for
		// an already open model.
		if (!conn.isOpen(modelFile.getPath())) {
			// The path is escaped so that a quote in it cannot end the MATLAB string literal.
			conn.eval("open_system(" + StringEscaper.escape(modelFile) + ");");
		}
		if (options != null) {
			// The colors come from the session's typed model, not from a source given by the
			// caller.
			highlightChanges(modelFile, options, conn, MergeSession.getInstance().getTypedModel(), progress);
		}
	}

	public static void openAndHighlight(MatlabConnection2 conn, File modelFile, ViewOptions options, ProgressSink progress) {
		ensureModelOpen(conn, modelFile, options, progress);
	}

	/** True when the window of the system at the given path is shown. */
	public static boolean isMarkedOpen(MatlabConnection2 conn, String[] pathElems, Charset charset) {
		// Only the exact trimmed value "on" counts as open; "off" or anything else gives false.
		return "on".equals(conn.getParameter(ModelUtils.toQuotedPath(pathElems), "Open", charset).trim());
	}

	/** Shows the window of the system at the given path. */
	public static void markOpenByPath(MatlabConnection2 conn, String[] pathElems, Charset charset) {
		conn.eval("open_system(" + ModelUtils.toQuotedPath(pathElems) + ");");
	}

	/** Closes the subsystem windows of the model, keeping the model open. */
	public static void closeSubsystems(MatlabConnection2 conn, String model) {
		// Only subsystems whose windows are open are closed. The jaltalio_ prefix keeps the helper
		// variables apart from the user's names in the MATLAB workspace.
		conn.eval("jaltalio_s = find_system(" + StringEscaper.escape(MatlabConnection2.modelName(model))
				+ ", 'BlockType', 'SubSystem', 'Open', 'on'); for jaltalio_k = 1:numel(jaltalio_s), close_system(jaltalio_s{jaltalio_k}); end");
	}

	/**
	 * Asks the user whether to save the model; a dismissed prompt counts as CANCEL. With saveOnYes,
	 * YES saves the model in MATLAB.
	 */
	public static UserChoice promptSaveSystem(MatlabConnection2 conn, CloseDecisionHandler handler, String model, boolean saveOnYes) {
		UserChoice choice = handler.promptForClose(CloseAction.SAVE_SYSTEM, model);
		// A null answer from the handler means the prompt was dismissed.
		if (choice == null) {
			return UserChoice.CANCEL;
		}
		// NO and CANCEL never save. YES without saveOnYes leaves saving to the caller.
		if (choice == UserChoice.YES && saveOnYes) {
			conn.saveModel(model);
		}
		return choice;
	}

	/**
	 * The handle of the line's source port: a number that MATLAB code can use to refer to the
	 * line.
	 */
	public static String getLineSourcePort(ContainerElement line, MatlabConnection2 conn) {
		String block = ModelUtils.formatBlockPath(ModelUtils.getOwningSystem(line), line.getSourceBlock());
		// The port handles are kept in a MATLAB variable so the next call can index its Outport
		// field by port number.
		conn.assign("jaltalio_ph", "get_param(" + block + ", 'PortHandles')");
		// The handle comes back as the text MATLAB prints for it.
		return conn.evalString("jaltalio_ph.Outport(" + MergeUtils.getSourcePortName(line) + ")");
	}

	/**
	 * Colors the changes below the options' target in the open model, in one MATLAB call; the
	 * model's earlier colors are removed first when the options say so.
	 */
	public static void highlightChanges(File modelFile, ViewOptions options, MatlabConnection2 conn,
			FileReviewSource source, ProgressSink progress) {
		ColorHighlighter highlighter = new ColorHighlighter(new ProgressTask(new ProgressAdapter(progress)),
				options.getMode(), conn, true, modelFile, source);
		if (options.isReuse()) {
			// Earlier colors are removed before the walk, so only the current changes stay
			// colored.
			highlighter.removeColors(modelFile);
		}
		DiffTreeWalker.walk(options.getTarget(), highlighter);
		// The walk only collects colors. Nothing is colored in the model until this call.
		highlighter.applyColors();
		// Coloring failures are logged, not thrown, so a partly colored model is still shown.
		if (highlighter.hasErrors()) {
			log.warn("Unable to color some changes: " + highlighter.errorText());
		}
	}

	/**
	 * Colors the changes below the options' target element by element, after setting up the
	 * highlight colors.
	 */
	public static void highlightChangesIncremental(File modelFile, ViewOptions options, MatlabConnection2 conn,
			FileReviewSource source, ProgressSink progress) {
		HiliteVisitor visitor = new HiliteVisitor(new ProgressTask(new ProgressAdapter(progress)), source,
				options.getMode(), conn, false);
		// The highlight colors must be set up before the walk, because this visitor colors each
		// element as it visits it.
		visitor.setHiliteParams();
		if (options.isReuse()) {
			visitor.clearColors(modelFile);
		}
		DiffTreeWalker.walk(options.getTarget(), visitor);
		if (visitor.hasErrors()) {
			log.warn("Unable to color some changes: " + visitor.getErrors());
		}
	}

	/** Removes the change colors from the model. */
	public static void unhighlightAll(File modelFile, MatlabConnection2 conn) {
		// This is removal only. There is no walk, so the flavor and the silent progress only
		// satisfy the constructor.
		new ColorHighlighter(ProgressMonitor.SILENT, TreeFlavor.Target, conn, true, modelFile,
				MergeSession.getInstance().getTypedModel()).removeColors(modelFile);
	}

	/** Removes Simulink's highlighting of the last shown element from the model. */
	public static void unhighlightLast(String model, MatlabConnection2 conn) {
		// Setting 'HiliteAncestors' to 'none' on the model clears Simulink's highlight.
		conn.eval("set_param(" + StringEscaper.escape(MatlabConnection2.modelName(model)) + ", 'HiliteAncestors', 'none');");
	}

	/** The Stateflow path of the object that the expression refers to. */
	public static ObjectPath getBlockPath(MatlabConnection2 conn, String sfObjExpr) {
		return new ObjectPath(conn.getProperty(sfObjExpr, "Path"));
	}

	/** The 'Port' parameter of a port block. */
	public static String readPortParam(MatlabConnection2 conn, String modelName, BlockPath path, Charset charset) {
		return conn.evalString("get_param(" + ModelUtils.formatSourcePath(path) + ", 'Port')", charset);
	}

	/** The port number of a Stateflow data or event object. */
	public static String readPortOf(MatlabConnection2 conn, String modelName, GroupedElement element) {
		// The element is first resolved to a MATLAB expression for its Stateflow object, whose
		// Port property is read.
		return conn.getProperty(StateflowMergeScripts.resolveElement(conn, modelName, element), "Port");
	}
}
