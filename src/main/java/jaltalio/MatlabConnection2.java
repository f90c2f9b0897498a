package jaltalio;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONTokener;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A session with a MATLAB on this machine: either a MATLAB process started from an installation
 * (commands go to its standard input) or a running MATLAB that listens on a local JMI port.
 * <p>
 * Each request is one line of MATLAB code, wrapped so that MATLAB prints a value line, an error
 * line and an end line; values travel JSON-encoded.
 */
public class MatlabConnection2 {

	private static final Logger log = LoggerFactory.getLogger(MatlabConnection2.class);

	/**
	 * A reply ends at the first line that contains this mark, anywhere in the line, so ordinary
	 * MATLAB output must never print it.
	 */
	static final String END_MARK = "<<jaltalio:end>>";
	private static final String VALUE_MARK = "<<jaltalio:value>>";
	private static final String ERROR_MARK = "<<jaltalio:error>>";

	/** MATLAB code that turns jaltalio_v into a char row: empty, char, number or the class name. */
	private static final String TO_TEXT = "if isempty(jaltalio_v), jaltalio_v = ''; elseif ~ischar(jaltalio_v), "
			+ "try, jaltalio_v = num2str(jaltalio_v, 17); catch, jaltalio_v = class(jaltalio_v); end, end, ";

	private final MatlabInstall install;
	private final Process process;
	private final Socket socket;
	private final BufferedReader in;
	private final OutputStream out;
	private final Charset charset;
	private final Map<String, Long> fileInfo = new HashMap<>();
	private int tempCounter = 0;
	private String previousDir;
	private FeatureFlag featureFlag;

	private MatlabConnection2(MatlabInstall install, Process process, Socket socket) throws IOException {
		this.install = install;
		this.process = process;
		this.socket = socket;
		// Replies are always decoded with the default charset; a per-request charset only changes
		// how the request is encoded.
		this.charset = Charset.defaultCharset();
		this.in = new BufferedReader(new InputStreamReader(
				process != null ? process.getInputStream() : socket.getInputStream(), charset));
		this.out = process != null ? process.getOutputStream() : socket.getOutputStream();
	}

	/**
	 * Starts the MATLAB of the given installation without its desktop and runs the configured
	 * startup command.
	 */
	public static MatlabConnection2 launch(MatlabInstall install) {
		File exe = new File(new File(install.getInstallPath(), "bin"), "matlab");
		ProcessBuilder pb = new ProcessBuilder(exe.getPath(), "-nodesktop", "-nosplash");
		pb.directory(new File(ErrorDialogFactory.getWorkingDir()));
		// Merging stderr into the replies means error output is read along with them, and a full
		// stderr pipe cannot stall MATLAB.
		pb.redirectErrorStream(true);
		log.info("Starting MATLAB session: " + pb.command());
		try {
			MatlabConnection2 c = new MatlabConnection2(install, pb.start(), null);
			// If the startup command fails, the session is closed before rethrowing, so no
			// half-started MATLAB is left running.
			try {
				c.runStartupCommand();
			} catch (RuntimeException e) {
				c.close();
				throw e;
			}
			return c;
		} catch (IOException e) {
			throw new MatlabException("Unable to start MATLAB: " + exe, e);
		}
	}

	/**
	 * Connects to a MATLAB on this machine that listens on the given JMI port.
	 */
	public static MatlabConnection2 attach(int port) {
		try {
			// Only the loopback address is used. Socket throws IllegalArgumentException for a port
			// outside 0 to 65535, which is reported like a failed connection.
			MatlabConnection2 c = new MatlabConnection2(null, null, new Socket(InetAddress.getLoopbackAddress(), port));
			try {
				c.runStartupCommand();
			} catch (RuntimeException e) {
				c.close();
				throw e;
			}
			return c;
		} catch (IOException | IllegalArgumentException e) {
			throw new MatlabException("Unable to connect to MATLAB on port " + port, e);
		}
	}

	private void runStartupCommand() {
		String cmd = (String) SimDiffSettings.getInstance().matlabStartupCommand.getValue();
		if (cmd != null && !cmd.isBlank()) {
			eval(cmd);
		}
	}

	public MatlabInstall getInstall() {
		return install;
	}

	/** True while the MATLAB process runs or the port connection is open. */
	public boolean isAlive() {
		return process != null ? process.isAlive() : !socket.isClosed();
	}

	/**
	 * Ends the session: the port connection is closed, a started MATLAB is told to exit.
	 */
	public void close() {
		try {
			if (process != null) {
				// Sends exit and closes standard input without waiting for the process to end.
				write("exit", charset);
				process.getOutputStream().close();
			} else {
				socket.close();
			}
		} catch (IOException e) {
			log.warn("Error while closing the MATLAB session", e);
		}
	}

	// ------------------------------------------------------------------ transport

	private void write(String line, Charset cs) throws IOException {
		// Every request is exactly one line. A newline inside the code would end the wrapping try
		// early, so callers must pass single-line code.
		out.write((line + "\n").getBytes(cs));
		out.flush();
	}

	/**
	 * Runs one line of MATLAB code and returns the values it printed; a MATLAB error throws.
	 */
	private synchronized List<String> request(String code, Charset cs) {
		// The end mark comes after the try/catch, so it is printed on error too. jsonencode keeps
		// a message with quotes or line breaks on one line.
		String line = "try, " + code + ", catch jaltalio_e, disp(['" + ERROR_MARK
				+ "' jsonencode(jaltalio_e.message)]), end, disp('" + END_MARK + "')";
		log.debug("MATLAB: " + code);
		List<String> values = new ArrayList<>();
		String error = null;
		try {
			write(line, cs == null ? charset : cs);
			String reply;
			// Lines without a mark, such as echoed prompts, are ignored; if several error lines
			// appear, the last one is kept.
			while ((reply = in.readLine()) != null && !reply.contains(END_MARK)) {
				int v = reply.indexOf(VALUE_MARK);
				int e = reply.indexOf(ERROR_MARK);
				if (v >= 0) {
					values.add(decode(reply.substring(v + VALUE_MARK.length())));
				} else if (e >= 0) {
					error = decode(reply.substring(e + ERROR_MARK.length()));
				}
			}
			// A null line means MATLAB closed its output before the end mark arrived.
			if (reply == null) {
				throw new MatlabException("The MATLAB session has ended.");
			}
		} catch (IOException ex) {
			throw new MatlabException("Lost the connection to MATLAB", ex);
		}
		// The error is thrown only after the end mark has been read, so the stream stays in step
		// for the next request.
		if (error != null) {
			throw new ScriptCallException(code, error);
		}
		return values;
	}

	private static String decode(String json) {
		// A JSON string is returned unquoted; any other JSON value is returned as its text.
		Object o = new JSONTokener(json.trim()).nextValue();
		return o instanceof String ? (String) o : String.valueOf(o);
	}

	/** The value of a MATLAB expression as text; empty when MATLAB printed none. */
	private String valueOf(String expr, Charset cs) {
		// TO_TEXT prints numbers with 17 significant digits, so a double round-trips (0.1 becomes
		// "0.10000000000000001"). A value that num2str cannot print becomes its class name, such
		// as "struct", and an empty value becomes "".
		List<String> values = request("jaltalio_v = " + expr + "; " + TO_TEXT + "disp(['" + VALUE_MARK
				+ "' jsonencode(jaltalio_v)])", cs);
		return values.isEmpty() ? "" : values.get(0);
	}

	private String valueOf(String expr) {
		return valueOf(expr, null);
	}

	private boolean isTrue(String expr) {
		// num2str prints logical true as "1"; any other text, including "", counts as false.
		return "1".equals(valueOf(expr).trim());
	}

	private int intValue(String expr) {
		String v = valueOf(expr).trim();
		// Fractions are truncated ("2.9" gives 2). Text that is not a number, such as a class
		// name, throws NumberFormatException.
		return v.isEmpty() ? 0 : (int) Double.parseDouble(v);
	}

	/**
	 * Simulink knows a model by its name: callers pass a name, a file path or a literal of either.
	 */
	static String modelName(String ref) {
		// "'my''model'" gives "my'model", and "/work/plant.slx" gives "plant". "plant.m" stays as
		// it is, and so does ".slx", because the dot must not be the first character.
		String s = ref.trim();
		if (s.length() > 1 && s.startsWith("'") && s.endsWith("'")) {
			s = s.substring(1, s.length() - 1).replace("''", "'");
		}
		String name = new File(s).getName();
		int dot = name.lastIndexOf('.');
		return dot > 0 && (name.endsWith(".slx") || name.endsWith(".mdl")) ? name.substring(0, dot) : name;
	}

	private static String call(String[] outNames, String function, String[] args) {
		StringBuilder sb = new StringBuilder();
		// For example, outputs {"a", "b"}, function "f" and argument "x" give "[a, b] = f(x);".
		// Arguments are MATLAB expressions and are inserted verbatim.
		if (outNames != null && outNames.length > 0) {
			sb.append('[').append(String.join(", ", outNames)).append("] = ");
		}
		sb.append(function).append('(').append(String.join(", ", args)).append(");");
		return sb.toString();
	}

	// ------------------------------------------------------------------ code and functions

	/** Runs MATLAB statements. */
	public void eval(String code) {
		request(code, null);
	}

	/** Runs MATLAB statements about the given model element; the element names any failure. */
	public void eval(String code, Object element) {
		try {
			request(code, null);
		} catch (ScriptCallException e) {
			// Only script errors are relabelled; a lost session still throws MatlabException
			// unchanged.
			throw new ScriptCallException(code + " (" + element + ")", e.getMessage());
		}
	}

	public void evaluate(String code) {
		eval(code);
	}

	/** The value of a MATLAB expression as text, numbers as MATLAB prints them. */
	public String evalString(String expr) {
		return valueOf(expr);
	}

	/** The value of an expression sent in MATLAB's character set. */
	public String evalString(String expr, Charset charset) {
		return valueOf(expr, charset);
	}

	/** Calls a MATLAB function, assigning its outputs to the named variables. */
	public void callFunction(String[] outNames, String function, String[] args) {
		request(call(outNames, function, args), null);
	}

	/** Calls a MATLAB function with the request encoded in MATLAB's character set. */
	public void callFunction(String[] outNames, String function, String[] args, Charset charset) {
		request(call(outNames, function, args), charset);
	}

	public void invoke(String[] outNames, String function, String[] args) {
		callFunction(outNames, function, args);
	}

	/** Calls a MATLAB function about the given model element; the element names any failure. */
	public void invoke(String[] outNames, String function, String[] args, Object element) {
		eval(call(outNames, function, args), element);
	}

	public void execute(String[] outNames, String function, String[] args) {
		callFunction(outNames, function, args);
	}

	public void execute(String[] outNames, String function, String[] args, Charset charset) {
		callFunction(outNames, function, args, charset);
	}

	public void callScript(String[] outNames, String function, String[] args) {
		callFunction(outNames, function, args);
	}

	public void runFunction(String[] outNames, String function, String[] args) {
		callFunction(outNames, function, args);
	}

	public void runFunctionWithCharset(String[] outNames, String function, String[] args, Charset charset) {
		callFunction(outNames, function, args, charset);
	}

	/** Calls a MATLAB function with one argument: the cell array of the given expressions. */
	public void setStringArray(String[] outNames, String function, String[] items) {
		// The items are expressions: {"'a'", "'b'"} becomes f({'a', 'b'}).
		request(call(outNames, function, new String[] { "{" + String.join(", ", items) + "}" }), null);
	}

	// ------------------------------------------------------------------ variables

	/** A workspace variable name, unique in this session, starting with the given prefix. */
	public synchronized String allocateTempVar(String prefix) {
		// Numbered per session from 1 ("tmp_1", "tmp_2"). Names are not checked against variables
		// already in the workspace.
		return prefix + "_" + (++tempCounter);
	}

	public String newVariable(String prefix) {
		return allocateTempVar(prefix);
	}

	public String newVariableName(String prefix) {
		return allocateTempVar(prefix);
	}

	/** Assigns the value of a MATLAB expression to a workspace variable. */
	public void assign(String var, String expr) {
		// Both the name and the expression are inserted verbatim; quoting is up to the caller.
		request(var + " = " + expr + ";", null);
	}

	public void setVariable(String var, String expr) {
		assign(var, expr);
	}

	public void assignRoot(String var) {
		assign(var, "sfroot");
	}

	public void assignCurrentObject(String var) {
		assign(var, "sfgco");
	}

	public void clearVariable(String var) {
		request("clear " + var, null);
	}

	/** Clears the variables of a space separated list. */
	public void clearVariables(String vars) {
		// Only the ends are trimmed; inner spaces separate the names for clear.
		request("clear " + vars.trim(), null);
	}

	public boolean hasVariable(String var) {
		return isTrue("exist(" + StringEscaper.escape(var) + ", 'var')");
	}

	public String getString(String var) {
		return valueOf(var);
	}

	public String getOutput(String var) {
		return valueOf(var);
	}

	public String getStringResult(String var) {
		return valueOf(var);
	}

	public String getStringValue(String var) {
		return valueOf(var);
	}

	public String getStringVariable(String var) {
		return valueOf(var);
	}

	public String getVariable(String var) {
		return valueOf(var);
	}

	public String getVariableClass(String expr) {
		return valueOf("class(" + expr + ")");
	}

	public String getClassName(String expr) {
		return getVariableClass(expr);
	}

	public boolean isEmpty(String expr) {
		return isTrue("isempty(" + expr + ")");
	}

	public boolean isA(String expr, String className) {
		return isTrue("isa(" + expr + ", " + StringEscaper.escape(className) + ")");
	}

	/** Number of elements of a MATLAB value; 0 when MATLAB gives none. */
	public int count(String expr) {
		return intValue("numel(" + expr + ")");
	}

	public int countElements(String expr) {
		return count(expr);
	}

	public int getArrayLength(String expr) {
		return count(expr);
	}

	/** True when MATLAB finds the two values equal. */
	public boolean matchesParam(String expr, String value) {
		return isTrue("isequal(" + expr + ", " + value + ")");
	}

	/** A property of a Stateflow object; dotted names reach into nested properties. */
	public String getProperty(String expr, String property) {
		// The property name is not escaped, so it must be a valid MATLAB field path.
		return valueOf(expr + "." + property);
	}

	// ------------------------------------------------------------------ Stateflow lookups

	private void find(String var, String parent, String criteria, Charset cs) {
		// The criteria form a name/value list. Callers pass path, name and value arguments as
		// ready-made literals, while class and property names are escaped by the methods that
		// build the criteria.
		request(var + " = " + parent + ".find(" + criteria + ");", cs);
	}

	public void findByProperty(String var, String parent, String className, String path, String property, String value, Charset cs) {
		find(var, parent, "'-isa', " + StringEscaper.escape(className) + ", 'Path', " + path + ", " + StringEscaper.escape(property) + ", " + value, cs);
	}

	public void findBySid(String var, String parent, String className, String path, int sid, Charset cs) {
		find(var, parent, "'-isa', " + StringEscaper.escape(className) + ", 'Path', " + path + ", 'SSIdNumber', " + sid, cs);
	}

	public void findByName(String var, String parent, String name, String path, Charset cs) {
		find(var, parent, "'Name', " + name + ", 'Path', " + path, cs);
	}

	/** Junctions of the given type ('CONNECTIVE' or 'HISTORY'). */
	public void findByType(String var, String parent, String type, String path, Charset cs) {
		find(var, parent, "'-isa', 'Stateflow.Junction', 'Type', " + StringEscaper.escape(type) + ", 'Path', " + path, cs);
	}

	public void findByPosition(String var, String parent, String path, String position, Charset cs) {
		find(var, parent, "'-isa', 'Stateflow.State', 'Path', " + path + ", 'Position', " + position, cs);
	}

	public void findByPort(String var, String parent, String path, String port, Charset cs) {
		find(var, parent, "'Path', " + path + ", 'Port', " + port, cs);
	}

	public void findChart(String var, String root, String className, String chartPath, Charset cs) {
		find(var, root, "'-isa', " + StringEscaper.escape(className) + ", 'Path', " + chartPath, cs);
	}

	public void findMachine(String var, String root, String machineName) {
		find(var, root, "'-isa', 'Stateflow.Machine', 'Name', " + StringEscaper.escape(machineName), null);
	}

	public void findTransition(String var, String parent, String path, String label, String sourceEndpoint, Charset cs) {
		find(var, parent, "'-isa', 'Stateflow.Transition', 'Path', " + path + ", 'LabelString', " + label
				+ ", 'SourceEndpoint', " + sourceEndpoint, cs);
	}

	public void findTopLevelObject(String var, String machine, String className, String name, Charset cs) {
		find(var, machine, "'-isa', " + StringEscaper.escape(className) + ", '-depth', 1, 'Name', " + name, cs);
	}

	public void findNamedObject(String var, String parent, String className, String path, String name, Charset cs) {
		find(var, parent, "'-isa', " + StringEscaper.escape(className) + ", 'Path', " + path + ", 'Name', " + name, cs);
	}

	/** Path of the block currently selected in Simulink; empty when none is. */
	public String getCurrentBlock() {
		return valueOf("gcb");
	}

	// ------------------------------------------------------------------ models and blocks

	public boolean isLoaded(String model) {
		return isTrue("bdIsLoaded(" + StringEscaper.escape(modelName(model)) + ")");
	}

	public boolean isSystemOpen(String model) {
		return isLoaded(model);
	}

	public boolean exists(String system) {
		return isLoaded(system);
	}

	/** True when the model is loaded and its window is shown. */
	public boolean isOpen(String model) {
		String name = StringEscaper.escape(modelName(model));
		// && short-circuits, so get_param never runs for a model that is not loaded.
		return isTrue("bdIsLoaded(" + name + ") && strcmp(get_param(" + name + ", 'Open'), 'on')");
	}

	public boolean isModelOpen(String model) {
		return isOpen(model);
	}

	public ModelStatus getModelStatus(File modelFile) {
		String name = modelFile.getPath();
		// Checked first because an open model is also loaded.
		if (isOpen(name)) {
			return ModelStatus.OPEN_AND_SHOWN;
		}
		return isLoaded(name) ? ModelStatus.LOADED : ModelStatus.CLOSED;
	}

	/** True when the loaded model has unsaved changes. */
	public boolean isModified(String model) {
		return isTrue("strcmp(get_param(" + StringEscaper.escape(modelName(model)) + ", 'Dirty'), 'on')");
	}

	public void loadModel(String file) {
		request("load_system(" + StringEscaper.escape(file) + ");", null);
	}

	public void saveModel(String model) {
		request("save_system(" + StringEscaper.escape(modelName(model)) + ");", null);
	}

	/** Saves the model to the given file, which then becomes the model's file. */
	public void saveModel(String model, String file) {
		request("save_system(" + StringEscaper.escape(modelName(model)) + ", " + StringEscaper.escape(file) + ");", null);
	}

	public void closeModel(String model) {
		request("close_system(" + StringEscaper.escape(modelName(model)) + ");", null);
	}

	/** Closes the model; 0 discards unsaved changes, 1 saves them. */
	public void closeModel(String model, int saveFlag) {
		request("close_system(" + StringEscaper.escape(modelName(model)) + ", " + saveFlag + ");", null);
	}

	public String getSystemParam(String system, String param) {
		return valueOf("get_param(" + StringEscaper.escape(system) + ", " + StringEscaper.escape(param) + ")");
	}

	/** A block parameter; the block is named by a path expression, the handle names any failure. */
	public String getParam(String path, String param, Object handle) {
		try {
			return valueOf("get_param(" + path + ", " + StringEscaper.escape(param) + ")");
		} catch (ScriptCallException e) {
			throw new ScriptCallException("get_param " + param + " (" + handle + ")", e.getMessage());
		}
	}

	public void setParam(String path, String param, String value, Object handle) {
		eval("set_param(" + path + ", " + StringEscaper.escape(param) + ", " + value + ");", handle);
	}

	/** A parameter of a Simulink object given as an expression, e.g. "0" for the root. */
	public String getParameter(String object, String param, Charset charset) {
		return valueOf("get_param(" + object + ", " + StringEscaper.escape(param) + ")", charset);
	}

	public void setParameter(String object, String param, String value, Charset charset) {
		request("set_param(" + object + ", " + StringEscaper.escape(param) + ", " + value + ");", charset);
	}

	/** Shows the Stateflow object of the expression in its editor. */
	public void runCommand(String object) {
		request("view(" + object + ");", null);
	}

	public void sendCommand(String object) {
		runCommand(object);
	}

	/** Shows the properties of the Stateflow machine of the expression. */
	public void runMachineCommand(String machine) {
		request(machine + ".dialog;", null);
	}

	/** The model that the system of the given path belongs to. */
	public String resolveModelPath(String systemPath) {
		return valueOf("bdroot(" + StringEscaper.escape(systemPath) + ")");
	}

	/** Makes Simulink highlight with the given colors. */
	public void applyHighlight(ColorSpec colors) {
		request("set_param(0, 'HiliteAncestorsData', " + colors.getHiliteData() + ");", null);
	}

	/** Records the modification time of a model file when it is opened in this session. */
	public void setFileInfo(String file, long handle, long lastModified) {
		// Keyed by model name, the same way isExternallyChanged looks it up.
		fileInfo.put(modelName(file), lastModified);
	}

	/** MATLAB's current time. */
	public Date getLastModified() {
		// posixtime gives seconds, so the product is milliseconds. With no reply, the local clock
		// is used instead.
		String ms = valueOf("posixtime(datetime('now', 'TimeZone', 'local')) * 1000").trim();
		return ms.isEmpty() ? new Date() : new Date((long) Double.parseDouble(ms));
	}

	/**
	 * True when the model's file changed since it was opened in this session or, for a file not
	 * opened here, since the given time.
	 */
	public boolean isExternallyChanged(ModelRef model, Date since) {
		Long opened = fileInfo.get(modelName(model.getPath()));
		long modified = new File(model.getPath()).lastModified();
		// A recorded time counts any difference, earlier or later. File.lastModified gives 0 for a
		// missing file, so a missing file counts as changed only when a time was recorded.
		return opened != null ? modified != opened : modified > since.getTime();
	}

	/** Changes MATLAB's current directory, keeping the previous one for restoreDirectory. */
	public void changeDirectory(String dir) {
		// Only one level is kept: a second call replaces the directory that restoreDirectory would
		// return to. pwd is read before cd, so a failing cd still replaces it.
		previousDir = valueOf("pwd");
		request("cd(" + StringEscaper.escape(dir) + ");", null);
	}

	public void restoreDirectory() {
		if (previousDir != null && !previousDir.isEmpty()) {
			request("cd(" + StringEscaper.escape(previousDir) + ");", null);
		}
	}

	// ------------------------------------------------------------------ features

	/** The feature level of this session's Simulink; an unknown release counts as the oldest one supported. */
	public synchronized FeatureFlag getFeatureFlag() {
		// Computed once per session. The installation's version is preferred; an attached session
		// asks MATLAB for its release.
		if (featureFlag == null) {
			SimVersion v = install != null ? install.getSimulinkVersion() : null;
			if (v == null) {
				// The release text is wrapped as "(R" + text + ")" to form the label that
				// MatlabRelease looks up.
				MatlabRelease r = MatlabRelease.forLabel("(R" + valueOf("version('-release')").trim() + ")");
				v = r != null ? r.getVersion() : FeatureFlag.MINIMUM_MATLAB_RELEASE.getMinimumVersion();
			}
			featureFlag = new FeatureFlag(v);
		}
		return featureFlag;
	}

	public boolean supports(FeatureFlag flag) {
		return getFeatureFlag().atLeast(flag);
	}

	public boolean isEnabled(FeatureFlag flag) {
		return supports(flag);
	}

	public boolean isFeatureEnabled(FeatureFlag flag) {
		return supports(flag);
	}

	public boolean isFeatureAvailable(FeatureFlag flag) {
		return supports(flag);
	}

	public boolean lacksFeature(FeatureFlag flag) {
		return !supports(flag);
	}

	public MatlabConnection2 getFeatures() {
		return this;
	}
}
