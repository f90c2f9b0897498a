package com.garravik.product.simmerge;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.extension.BeforeAllCallback;
import org.junit.jupiter.api.extension.ExtensionContext;

import jaltalio.DiffItem;
import jaltalio.ErrorDialogs;
import jaltalio.FileReviewSource;
import jaltalio.MatlabConnection;
import jaltalio.MatlabInstall;
import jaltalio.MatlabInstallManager;
import jaltalio.MatlabReleaseSelector;
import jaltalio.MergeFrame;
import jaltalio.MessageHandler;
import jaltalio.OpenModelJob;
import jaltalio.SimDiffSettings;

/**
 * Test helper: reaches the steps SimMerge.main takes after the licence gate and the edition check (the
 * private statics, through reflection), and runs them in a child JVM where a test needs the exit status.
 * The gate itself is never passed. Registered for every test class (junit-platform.properties), so
 * that the test JVM's folders are set up whichever class runs first.
 */
public final class BehindGate implements BeforeAllCallback {

	@Override
	public void beforeAll(ExtensionContext context) throws Exception {
		setUp();
	}

	private static Path home;

	/**
	 * Points the install folder at the project, and the home (app data) and config folders at a
	 * temp folder, for steps run in the test JVM; once per JVM.
	 */
	public static synchronized void setUp() throws Exception {
		if (home == null) {
			home = Files.createTempDirectory("behindgate");
			System.setProperty("user.home", home.toString());
			System.setProperty("com.jaltalio.installdir", new File(".").getAbsolutePath());
			call("initConfigDirectory", home.toFile());
		}
	}

	/** A test model of src/test/resources/models, such as "left.mdl". */
	public static String model(String name) {
		return new File("src/test/resources/models", name).getAbsolutePath();
	}

	/** Calls the private static SimMerge method of that name and argument count. */
	public static Object call(String name, Object... args) throws Exception {
		for (Method m : SimMerge.class.getDeclaredMethods()) {
			if (m.getName().equals(name) && m.getParameterCount() == args.length) {
				m.setAccessible(true);
				try {
					return m.invoke(null, args);
				} catch (InvocationTargetException e) {
					throw e.getCause() instanceof Exception ? (Exception) e.getCause() : e;
				}
			}
		}
		throw new NoSuchMethodException(name);
	}

	/** SimMerge.createDocument for the parsed arguments. */
	public static FileReviewSource createDocument(Map argsMap) throws Exception {
		return (FileReviewSource) call("createDocument", argsMap);
	}

	/**
	 * The comparison window SimMerge.showUi opens for these GUI arguments, once its comparison is done.
	 */
	public static MergeFrame comparisonWindow(String... args) throws Exception {
		Map argsMap = CommandLineParser.parseCompareArgs(args);
		MergeFrame frame = (MergeFrame) call("showUi", argsMap, createDocument(argsMap));
		for (int i = 0; i < 300 && !frame.getDocument().hasResult(); i++) {
			Thread.sleep(100);
		}
		// the tree takes the result on the event thread
		for (int i = 0; i < 300 && frame.getTreePanel().getTree().getContributorTree().getModel().getRoot() == null; i++) {
			Thread.sleep(100);
		}
		javax.swing.SwingUtilities.invokeAndWait(() -> { });
		return frame;
	}

	/** The item of the comparison tree whose element has that label (depth first), or null. */
	public static DiffItem item(DiffItem root, String label) {
		if (label.equals(root.getLabel())) {
			return root;
		}
		for (DiffItem child : root.getChildren()) {
			DiffItem found = item(child, label);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/**
	 * Child JVM main: the steps of SimMerge.main for a command-line run (system property
	 * com.jaltalio.commandline set), leaving out the licence gate, the edition check, the EULA, usage
	 * reporting: parse, checkArgs (left out too with -Dbehindgate.afterChecks, for the export options
	 * that checkArgs allows only to licensed editions), createDocument, MATLAB set-up, compare,
	 * exportResults, exit.
	 */
	public static void main(String[] argv) throws Exception {
		try {
			call("initInstallDirectory");
			call("initConfigDirectory", new File(System.getProperty("com.jaltalio.configdir")));
			ErrorDialogs.setSink((MessageHandler) field("silentSink"));
			SimDiffSettings.getInstance().setSaveEnabled(false);
			Map argsMap = null;
			try {
				argsMap = SimMerge.isAutomation() ? CommandLineParser.parseExportArgs(argv)
						: CommandLineParser.parseMinimalArgs(argv);
			} catch (UsageException uex) {
				SimMerge.showUsage("sd4 " + String.join(" ", argv), uex.getUsageMessage());
			}
			if (argsMap.containsKey("silent")) {
				ErrorDialogs.setSink(null);
			}
			if (System.getProperty("behindgate.afterChecks") == null) {
				call("checkArgs", argsMap);
			}
			FileReviewSource result = createDocument(argsMap);
			if (result == null || !result.compare(null, setUpMatlab(argsMap, result), null)) {
				AppUtils.exit(ExitStatus.FAILURE_GENERAL);
			}
			call("exportResults", argsMap, result);
			AppUtils.exit((Boolean) call("hasDifferences", result) ? ExitStatus.SUCCESS_DIFFERENT : ExitStatus.SUCCESS_SAME);
		} catch (Exception e) {
			AppUtils.showUnexpectedError(e);
		}
	}

	/**
	 * The MATLAB set-up SimMerge.main makes for a command-line run before comparing (its headless
	 * refusal left out): {@code matlab -batch} through the launch configurations or PATH, or an
	 * installation of the install list. Returns the job that breaks library links, if any.
	 */
	private static OpenModelJob setUpMatlab(Map argsMap, FileReviewSource result) throws Exception {
		result.getRunner().run();
		boolean legacyHtml = (Boolean) SimDiffSettings.getInstance().htmlScreenshots.get() && argsMap.containsKey("exportLegacy");
		if (SimMerge.isAutomation() && !argsMap.containsKey("exportHilitedModels") && !legacyHtml
				&& !MatlabConnection.isLegacyConnection()
				&& (MatlabReleaseSelector.configExists() || !MatlabInstallManager.getInstance().isLoaded())) {
			MatlabConnection.markOverridden();
		}
		if (MatlabConnection.isOverridden()) {
			if (result.needsLinkBreak() || result.needsMatlab() || argsMap.containsKey("export")) {
				call("configureBatchMatlab", result);
			}
			result.setInstallSupplier(() -> {
				throw new UnsupportedOperationException("matlab -batch required");
			});
			return result.needsLinkBreak() ? new OpenModelJob(result, null) : null;
		}
		if (!result.needsLinkBreak() && !result.needsMatlab()) {
			return null;
		}
		MatlabInstall install = (MatlabInstall) call("resolveMatlabInstall", argsMap, result);
		result.setInstallSupplier(() -> install);
		return result.needsLinkBreak() ? new OpenModelJob(result, install) : null;
	}

	private static Object field(String name) throws Exception {
		java.lang.reflect.Field f = SimMerge.class.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(null);
	}

	/** What a child JVM run gave: its exit code and its console output (stdout and stderr). */
	public record Run(int code, String output) {
	}

	/**
	 * Runs {@link #main} as `sd4` (automation mode) in a child JVM, with its home, config and
	 * documents folders in a fresh temp folder, and waits for it.
	 */
	public static Run sd4(String... args) throws Exception {
		return run(Files.createTempDirectory("behindgate"), List.of("-Djava.awt.headless=true", "-Dcom.jaltalio.commandline=x",
				"-Dcom.simdiff.automation=x"), Map.of(), BehindGate.class.getName(), args);
	}

	/** The folder of the MATLAB stand-in's {@code matlab} command (stubs/matlab/bin). */
	public static final String STANDIN_BIN = new File("stubs/matlab/bin").getAbsolutePath();

	/**
	 * The environment that points a child JVM at the MATLAB stand-in: stubs/matlab/bin first on
	 * PATH, the stand-in's transcript in home/transcript.txt; the entries of {@code changes} replace
	 * these.
	 */
	public static Map<String, String> standIn(Path home, Map<String, String> changes) throws Exception {
		Map<String, String> env = new java.util.HashMap<>(Map.of("PATH", STANDIN_BIN + File.pathSeparator + System.getenv("PATH"),
				"MATLAB_STANDIN_TRANSCRIPT", home.resolve("transcript.txt").toString(), "MATLAB_STANDIN_CLASSPATH", classPath()));
		env.putAll(changes);
		return env;
	}

	/**
	 * Lists the MATLAB stand-in (stubs/matlab, release R2025b as its VersionInfo.xml says) as the
	 * default MATLAB installation in the install list of the config folder, as the MATLAB page of the
	 * preferences saves it.
	 */
	public static void listStandIn(Path config) throws Exception {
		listStandIn(config, "R2025b", "25.2");
	}

	/** As {@link #listStandIn(Path)}, listed as a MATLAB of the given release and Simulink version. */
	public static void listStandIn(Path config, String release, String simulinkVersion) throws Exception {
		String file = com.garravik.module.platform.Architecture.current() == com.garravik.module.platform.Architecture.AMD64
				? "mi_v2_x64.xml" : "mi_v2.xml";
		Files.writeString(config.resolve(file), "<matlabinstallations version=\"20171128\">"
				+ "<matlabinstalldata isAvailable=\"true\" isDefaultInstall=\"true\"><matlabroot path=\""
				+ new File("stubs/matlab").getAbsolutePath() + "\"/>"
				+ "<version date=\"2025-09-01\" name=\"MATLAB\" number=\"" + simulinkVersion + ".0\" release=\"" + release + "\"/>"
				+ "<version date=\"2025-09-01\" name=\"Simulink\" number=\"" + simulinkVersion + "\" release=\"" + release + "\"/>"
				+ "</matlabinstalldata></matlabinstallations>");
	}

	/**
	 * As {@link #sd4}, in the given home and config folder (a test puts its MATLAB settings there
	 * first) with the {@link #standIn} environment, and from after checkArgs, whose checks of the
	 * export options need a licensed edition.
	 */
	public static Run sd4AfterChecks(Path home, Map<String, String> env, String... args) throws Exception {
		return run(home, List.of("-Djava.awt.headless=true", "-Dcom.jaltalio.commandline=x", "-Dcom.simdiff.automation=x",
				"-Dbehindgate.afterChecks=x"), standIn(home, env), BehindGate.class.getName(), args);
	}

	/**
	 * Runs the main of the class in a child JVM on the test class path, with its home and config
	 * folders in the given folder, the JVM options (e.g. "-Dcom.jaltalio.installdir=..." replaces the
	 * project folder as install folder) and the environment additions; it has the display of the tests
	 * (Xvfb) unless an option makes it headless. Waits for it, at most two minutes, and then for the
	 * processes it started (such as the MATLAB stand-in, which ends after its parent), at most a minute.
	 */
	public static Run run(Path home, List<String> options, Map<String, String> env, String mainClass, String... args)
			throws Exception {
		List<String> cmd = new ArrayList<>(List.of(new File(System.getProperty("java.home"), "bin/java").getPath(),
				"-cp", classPath(), "-Duser.home=" + home,
				"-Dcom.jaltalio.installdir=" + new File(".").getAbsolutePath(), "-Dcom.jaltalio.configdir=" + home));
		cmd.addAll(options);
		cmd.add(mainClass);
		cmd.addAll(List.of(args));
		Path out = home.resolve("console.txt");
		ProcessBuilder builder = new ProcessBuilder(cmd).redirectErrorStream(true).redirectOutput(out.toFile());
		builder.environment().putAll(env);
		String mark = java.util.UUID.randomUUID().toString();
		builder.environment().put("BEHINDGATE_RUN", mark);
		Process p = builder.start();
		if (!p.waitFor(2, java.util.concurrent.TimeUnit.MINUTES)) {
			p.destroyForcibly().waitFor();
			throw new AssertionError("child JVM timed out:\n" + Files.readString(out, StandardCharsets.UTF_8));
		}
		for (ProcessHandle started : startedBy(mark)) {
			try {
				started.onExit().get(1, java.util.concurrent.TimeUnit.MINUTES);
			} catch (java.util.concurrent.TimeoutException e) {
				started.destroyForcibly();
				throw new AssertionError("process of the child JVM still running: " + started.info());
			}
		}
		return new Run(p.exitValue(), Files.readString(out, StandardCharsets.UTF_8));
	}

	/**
	 * The processes whose environment holds the mark that a child JVM run passes on to what it
	 * starts: once the child has ended, they no longer descend from it, so /proc is read.
	 */
	private static List<ProcessHandle> startedBy(String mark) {
		return ProcessHandle.allProcesses().filter(h -> {
			try {
				return List.of(Files.readString(Path.of("/proc", Long.toString(h.pid()), "environ"),
						StandardCharsets.ISO_8859_1).split("\0")).contains("BEHINDGATE_RUN=" + mark);
			} catch (Exception e) {
				return false; // ended, or another user's
			}
		}).toList();
	}

	/**
	 * The class path of the tests: the JUnit console launcher and Maven load the test classes through
	 * class loaders of their own, so java.class.path alone does not hold them.
	 */
	private static String classPath() throws Exception {
		List<String> parts = new ArrayList<>();
		for (ClassLoader l = BehindGate.class.getClassLoader(); l != null; l = l.getParent()) {
			if (l instanceof java.net.URLClassLoader) {
				for (java.net.URL url : ((java.net.URLClassLoader) l).getURLs()) {
					parts.add(Path.of(url.toURI()).toString());
				}
			}
		}
		parts.add(System.getProperty("java.class.path"));
		return String.join(File.pathSeparator, parts);
	}
}
