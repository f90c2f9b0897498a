/*
 * Starts the program and drives one run from launch to exit. main resolves the install, app-data
 * and configuration folders, configures logging and a message sink, and parses the arguments into
 * a map. That map then passes through the EULA, license, edition and option checks before a
 * FileReviewSource is built from the model paths. On the command line the document is compared and
 * exported without a window, and the run ends through AppUtils.exit with an ExitStatus; otherwise
 * a results window or the model selection window opens. Folder locations sit in static fields
 * filled lazily on first request, and most steps branch on the run mode read from system
 * properties by isCommandLine, isAutomation and isJapanRegion.
 */
package com.garravik.product.simmerge;

import com.garravik.component.l10n.messages.CommonMessageKey;
import com.garravik.module.licensing.olicense.OLicense;
import com.garravik.module.platform.Platform;
import com.garravik.module.util.DesktopOpener;
import com.garravik.module.util.FileUtil;
import com.garravik.product.simmerge.l10n.messages.MessageKey;

import java.awt.Component;
import java.awt.Desktop;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.reflect.InvocationTargetException;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.InvalidPathException;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.StringJoiner;
import java.util.stream.Collectors;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import jaltalio.AutomationLicense;
import jaltalio.BatchLicense;
import jaltalio.Block;
import jaltalio.ChangeKind2;
import jaltalio.ChangeState;
import jaltalio.CommandLineModelExport;
import jaltalio.DialogDecorator;
import jaltalio.DialogMessageHandler;
import jaltalio.DiffRoot;
import jaltalio.DiffSide;
import jaltalio.ErrorDialogFactory;
import jaltalio.ErrorDialogs;
import jaltalio.EulaDialog;
import jaltalio.EulaResult;
import jaltalio.EulaStore;
import jaltalio.AbstractProgressTask;
import jaltalio.FeatureFlag;
import jaltalio.FileOpener;
import jaltalio.FileReviewSource;
import jaltalio.FilterNotFoundException;
import jaltalio.FilterStore;
import jaltalio.HeadlessSetup;
import jaltalio.HelpDialog;
import jaltalio.HostInfo;
import jaltalio.IconLoader;
import jaltalio.IdentifierValidator;
import jaltalio.Labels;
import jaltalio.Language;
import jaltalio.LanguageDialog;
import jaltalio.LicenseCheck;
import jaltalio.LicenseDialogs;
import jaltalio.LicenseLocale;
import jaltalio.LicenseSetupDialog;
import jaltalio.LocalizedMessages;
import jaltalio.LoggingConfig;
import jaltalio.MFileNameException;
import jaltalio.MatlabConnection;
import jaltalio.MatlabConnection2;
import jaltalio.MatlabException;
import jaltalio.MatlabInstall;
import jaltalio.MatlabInstallManager;
import jaltalio.MatlabInstallRegistry;
import jaltalio.MatlabPathLauncher;
import jaltalio.MatlabRelease;
import jaltalio.MatlabReleaseSelector;
import jaltalio.MatlabReleasesReader;
import jaltalio.MatlabReportWriter;
import jaltalio.MergeConfig;
import jaltalio.MergeFrame;
import jaltalio.ModelCache;
import jaltalio.ModelUtils;
import jaltalio.NoOpProgress;
import jaltalio.ObjectPath;
import jaltalio.OpenModelJob;
import jaltalio.Options;
import jaltalio.PeerReviewActions;
import jaltalio.PeerReviewTask;
import jaltalio.PreferencesDialog;
import jaltalio.Preset;
import jaltalio.PresetStore;
import jaltalio.PrfLoader;
import jaltalio.ProgressAdapter;
import jaltalio.ProgressTask;
import jaltalio.RegistryInstallSettings;
import jaltalio.ReportDetailLevel;
import jaltalio.ReportEnvironment;
import jaltalio.ReportFormat;
import jaltalio.ReportSettings;
import jaltalio.ReportWriter;
import jaltalio.ResourceReportTask;
import jaltalio.ScreenshotFormat;
import jaltalio.ScriptDefinition;
import jaltalio.SilentSink;
import jaltalio.SimDiffSettings;
import jaltalio.SimVersion;
import jaltalio.SourceKind;
import jaltalio.SourceSpecs;
import jaltalio.StartMergeFrame;
import jaltalio.StreamCollector;
import jaltalio.StringConstants;
import jaltalio.SystemElement;
import jaltalio.ThemeColors;
import jaltalio.UiUtils;
import jaltalio.UsageReporter;
import jaltalio.XmlWriter;

/**
 * Keeps its state in static fields and exposes only static methods, so callers use it without an
 * instance. The folder fields act as lazily filled caches: a getter fills its field on first use,
 * and main later recomputes the install and configuration folders explicitly from the same system
 * properties, so early callers and main end up agreeing.
 */
public class SimMerge {
	/**
	 * Package-private so other classes in this package can log under this class's name.
	 */
	static final Logger LOGGER = LoggerFactory.getLogger(SimMerge.class);
	/**
	 * Set only after LoggingConfig.configure returns, so a configure call that throws leaves it
	 * false and a later initLogging call tries again.
	 */
	private static boolean loggingInitialized = false;
	/**
	 * Public and mutable. getConfigDirectory fills it lazily when it is null, and main replaces it
	 * through initConfigDirectory; a value assigned directly from outside skips the canonicalizing
	 * and the app-data fallback done there.
	 */
	public static File configDirectory;
	/**
	 * Holds the canonical form of the com.jaltalio.installdir property; getInstallDirectory fills
	 * it on first request and main re-initializes it before reading the other folders.
	 */
	public static File installDirectory;

	/**
	 * Resolved once by initAppDataDirectory; it can end up equal to the install folder when no
	 * base location is found or the subfolder cannot be created.
	 */
	private static File appDataDirectory; // APPDATA SimDiff folder
	/**
	 * Resolved once by initDocumentsDirectory; the backups and snapshots folders are built as
	 * children of it.
	 */
	private static File documentsDirectory; // Documents/EnSoft/SimDiff folder
	/**
	 * Becomes the ErrorDialogs sink for command-line runs, replacing the console sink used during
	 * early startup.
	 */
	private static final SilentSink silentSink = new SilentSink();
	/**
	 * The default ErrorDialogs sink in GUI runs; setDialogParent changes which window its dialogs
	 * are owned by.
	 */
	private static final DialogMessageHandler messageHandler = new DialogMessageHandler();
	/**
	 * Stays null when no app-data folder is available; otherwise it points at the log file inside
	 * that folder.
	 */
	private static File logFile = null;
	/**
	 * Assigned from the return value of showUi in GUI runs that do not load a PR file from a link.
	 */
	private static Window mainWindow = null;
	/**
	 * Created by the first call to getLicenseCheck that finds it null; its concrete type depends
	 * on the run mode at that moment.
	 */
	static LicenseCheck licenseCheck = null;

	/**
	 * Specifies which component dialog boxes will be children of.
	 * @param s
	 */
	public static void setDialogParent(Component s) {
		// Resolves the owning window: a Window argument is used as is, any other component
		// contributes its ancestor window, and a null component or one not placed in a window
		// leaves the owner null.
		Window parent = null;
		if (s != null) {
			if (s instanceof Window) {
				parent = (Window) s;
			} else {
				parent = SwingUtilities.getWindowAncestor(s);
			}
		}
		// Dialogs shown through messageHandler after this call are owned by the resolved window,
		// or have no owner when it is null.
		messageHandler.setOwner(parent);
	}

	public static File getLogFile() {
		return logFile;
	}

	/**
	 * Built fresh on each call, so each caller receives its own instance.
	 */
	public static ProductVersion getVersion() {
		return new ProductVersion("2026a", 1, 9);
	}

	/**
	 * Safe to call more than once: the guard below makes every call after the first successful one
	 * return at once, so main and any earlier caller share one logging configuration.
	 */
	public static void initLogging() {
		if (loggingInitialized)
			return;
		// Resolving the app-data folder may create it on disk, and when that fails it falls back
		// to getInstallDirectory, which throws if the install property is missing; this can happen
		// before main checks that property itself.
		File tempDir = getAppDataDirectory();
		if (tempDir != null) {
			// Without an app-data folder logFile keeps its null value, and that is what is handed
			// on to the logging configuration below.
			logFile = new File(tempDir, "jaltalio.log");
		}

		// parseBoolean yields true only for the text "true" in any letter case, so a missing or
		// misspelled property keeps console logging off.
		boolean logToConsole = Boolean.parseBoolean(System.getProperty("com.garravik.log.console"));
		LoggingConfig.configure(FileUtil.absolutePath(logFile), logToConsole);
		loggingInitialized = true;
	}

	/**
	 * Logs paths that are initialized
	 */
	private static void logDirectories() {
		// Each getter here may trigger lazy initialization, so logging them can also create the
		// app-data folder on disk if it was not resolved yet.
		LOGGER.info("Installation directory:      " + getInstallDirectory().getAbsolutePath());
		LOGGER.info("APPDATA directory:           " + getAppDataDirectory().getAbsolutePath());
		LOGGER.info("Configuration directory:     " + getConfigDirectory().getAbsolutePath());
		LOGGER.info("SimDiff temp directory:      " + AppUtils.getTempDirectory().getAbsolutePath());
	}

	/**
	 * Returns the location of the SimDiff configuration directory.
	 * @return
	 */
	public static File getConfigDirectory() {
		// Uses the same property that main passes to initConfigDirectory, so a lazy call made
		// before main sets the folder resolves to the same place.
		if (configDirectory == null) // main reads the settings (the locale) before it sets the folder
			initConfigDirectory(System.getProperty("com.jaltalio.configdir") != null ? new File(System.getProperty("com.jaltalio.configdir")) : null);
		return configDirectory;
	}

	/**
	 * Ensures that the SimDiff config directory exists, falling back to the
	 * APPDATA directory otherwise.
	 * @param configDir
	 */
	private static void initConfigDirectory(File configDir) {
		// With no configured folder the app-data folder doubles as the configuration folder.
		if (configDir == null) {
			configDirectory = getAppDataDirectory();
		} else {
			// mkdirs returns false when the folder already exists, so the outcome is judged by
			// isDirectory afterwards rather than by its return value.
			configDir.mkdirs();
			if (configDir.isDirectory()) {
				// The canonical form resolves relative segments, so a relative value such as
				// cfg/../conf is stored as the absolute path of conf under the working directory.
				configDirectory = FileUtil.canonicalFile(configDir);
			} else {
				// A path that names an existing file or cannot be created falls back to app data
				// instead of failing startup.
				configDirectory = getAppDataDirectory();
			}
		}
	}

	/**
	 * Returns the APPDATA (or home directory) SimDiff folder.
	 * @return
	 */
	public static File getAppDataDirectory() {
		// Lazy, so callers that run before main sets up the folders still get a value.
		if (appDataDirectory == null) {
			initAppDataDirectory();
		}
		return appDataDirectory;
	}

	private static void initAppDataDirectory() {
		// Holds the base location: the APPDATA environment variable on Windows and the user.home
		// property on other platforms.
		String appData = null;
		// determine APPDATA location
		if (Platform.isWindows()) {
			appData = System.getenv("APPDATA");
		} else {
			// On non-Windows platforms, use user's home directory
			appData = System.getProperty("user.home");
		}

		// A missing base location makes the install folder act as the app-data folder, so the
		// configuration folder and the log file may land there as well.
		if (appData == null) {
			LOGGER.warn("AppData directory not found; defaulting to installation directory.");
			appDataDirectory = getInstallDirectory();
		} else {
			// determine appropriate subfolder name
			String folderName = SimMerge.isAutomation() ? "SimDiff Automation" : "SimDiff 4";
			// The automation flag picks a different folder name on every platform, so automation
			// and interactive runs keep separate settings and logs. On Windows the folder is
			// nested two levels below APPDATA, joined with the platform separator; elsewhere it is
			// a single dot-prefixed folder in the home directory.
			if (Platform.isWindows()) {
				appDataDirectory = new File(appData, "EnSoft" + File.separator + folderName);
			} else {
				// indicate folder is hidden using period prefix convention.
				appDataDirectory = new File(appData, SimMerge.isAutomation() ? ".simdiff-automation" : ".jaltalio");
			}
			// Creates any missing parents as well; the return value is ignored because an already
			// existing folder also returns false.
			appDataDirectory.mkdirs();

			// Creation fails, for instance, when a file already has that name or the parent cannot
			// be written; the install folder is then used and a warning names the path that
			// failed.
			if (!appDataDirectory.isDirectory()) {
				LOGGER.warn("Unable to create directory for SimDiff configuration files:"
						+ appDataDirectory.getAbsolutePath() + "\n\tDefaulting to SimDiff installation directory.");
				appDataDirectory = getInstallDirectory();
			}
		}
	}

	/**
	 * Returns the Documents/EnSoft/SimDiff folder.
	 * @return the Documents/EnSoft/SimDiff folder.
	 */
	public static File getDocumentsDirectory() {
		// Lazy like the other folder getters; the first call may create the folder on disk.
		if (documentsDirectory == null) {
			initDocumentsDirectory();
		}
		return documentsDirectory;
	}

	private static void initDocumentsDirectory() {
		// Nests two folders below the documents folder reported by DesktopOpener, joined with the
		// platform separator.
		documentsDirectory = new File(DesktopOpener.getDocumentsDirectory(), "EnSoft" + File.separator + "SimDiff");

		documentsDirectory.mkdirs();
		// If the folder still does not exist after mkdirs, the install folder stands in, so
		// backups and snapshots paths then point below the install folder.
		if (!documentsDirectory.isDirectory()) {
			// if folder doesn't exist, use the installation directory
			documentsDirectory = getInstallDirectory();
		}
	}

	/**
	 * Returns folder containing backup copies of models
	 * @return folder containing backup copies of models
	 */
	public static File getBackupsDirectory() {
		// Only builds the path; this folder itself is not created here, although
		// getDocumentsDirectory may create its parent.
		return new File(getDocumentsDirectory(), "Model backups");
	}

	/**
	 * Returns folder containing model snapshot files
	 * @return folder containing model snapshot files
	 */
	public static File getSnapshotsDirectory() {
		// Like the backups folder: the path is built but not created.
		return new File(getDocumentsDirectory(), "snapshots");
	}

	/**
	 * Returns the location SimDiff is installed.
	 * @return
	 */
	public static File getInstallDirectory() {
		// A missing install property surfaces from this getter as the RuntimeException thrown by
		// initInstallDirectory, since no other location is tried.
		if (installDirectory == null) {
			initInstallDirectory();
		}

		return installDirectory;
	}

	private static void initInstallDirectory() {
		// Only the presence of the key is tested, not that its value is non-empty.
		if (System.getProperties().containsKey("com.jaltalio.installdir")) {
			installDirectory = FileUtil.canonicalFile(new File(System.getProperty("com.jaltalio.installdir"))); 
			return;
		}

		// Every lazy folder fallback in this class leads to getInstallDirectory, so a launch
		// without the property fails at the first folder lookup that has to fall back.
		throw new RuntimeException("Property com.jaltalio.installdir is null"); 
	}

	public static void main(String[] argv) {
		// Set before any Swing component is created, so the components built later pick up the
		// localized default locale.
		JComponent.setDefaultLocale(LocalizedMessages.getDefaultLocale());

		// Logging is configured first so that everything below, including folder setup failures
		// caught by the outer handler, reaches the log.
		initLogging();
		try {
			// Re-initialized explicitly even if initLogging already resolved it lazily, so a
			// missing property throws here and ends up in the outer catch.
			initInstallDirectory();
			String configDir = System.getProperty("com.jaltalio.configdir");
			// Overwrites any value computed lazily by getConfigDirectory; both read the same
			// property, so the folder does not change under code that already used it.
			initConfigDirectory(configDir != null ? new File(configDir) : null);

			logStartupInfo();

			logDirectories();

			// In language selector mode the run stops right after the dialog, skipping licensing,
			// argument parsing and any comparison.
			if (Boolean.parseBoolean(System.getProperty("com.jaltalio.language.selector"))) {
				showLanguageSelector();
				return;
			}

			// need to configure look and feel before using SWING components
			initLookAndFeel();

			// initialize reporting of user messages
			LOGGER.info("Initializing user message system");
			LOGGER.info("Language: " + LocalizedMessages.getInstance().getLocale().getLanguage());
			// Messages raised between here and the mode branch below go to the console.
			ErrorDialogs.setSink(ConsoleSink.INSTANCE); // initialize to console sink
			if (SimMerge.isCommandLine()) {
				// Command-line runs start with a silent sink, do not persist settings changes made
				// during the run, and apply the headless setup with configure called before apply.
				ErrorDialogs.setSink(silentSink);

				// on the command line, don't save the settings
				SimDiffSettings.getInstance().setSaveEnabled(false);

				HeadlessSetup.configure();

				HeadlessSetup.apply();
			} else {
				// GUI runs report through dialogs managed by messageHandler, whose owner window
				// setDialogParent can change later.
				ErrorDialogs.setSink(messageHandler); // message handler is the default sink
			}
			LOGGER.info("Initializing OLicense");
			// OLicense receives the lib folder below the install folder before any license query
			// is made in getLicenseCheck.
			OLicense.initialize(new File(getInstallDirectory(), "lib"));

			// Usage reporting is started and checked in before argument parsing; usage and
			// licensing status are sent later, once the EULA and license checks have run.
			UsageReporter.start();
			UsageReporter.checkIn();

			LOGGER.info("Processing program arguments");
			// Three parsers cover the modes: automation command-line runs use parseExportArgs,
			// other command-line runs parseMinimalArgs, and GUI runs parseCompareArgs.
			Map argsMap = null;
			try {
				logProgramArgs(argv); // prints the raw arguments to the log
				if (isCommandLine()) {
					if (isAutomation()) {
						argsMap = CommandLineParser.parseExportArgs(argv);
					} else {
						argsMap = CommandLineParser.parseMinimalArgs(argv);
					}
				} else {
					argsMap = CommandLineParser.parseCompareArgs(argv);
				}
				logParsedArgs(argsMap); // prints the parsed arguments to the log
			} catch (UsageException uex) {
				// A parse failure is logged and shown as usage text, prefixed with a program name
				// chosen by mode and the raw arguments joined by joinArgs; showUsage ends by
				// calling AppUtils.exit with FAILURE_INPUTS, and argsMap is still null at that
				// point.
				LOGGER.error("Exception while parsing program arguments: ", uex); 
				showUsage((isCommandLine() ? "sd4" : "jaltalio") + " " + joinArgs(argv), uex.getUsageMessage()); 
			}

			// Verbose logging follows the mere presence of the verbose key, whatever value it
			// carries.
			LoggingConfig.setVerbose(isVerbose(argsMap));

			// -silent is honoured only on the command line; in GUI runs the key is left without
			// effect here.
			if (isCommandLine() && argsMap.containsKey("silent")) {
				LOGGER.info("Enabling 'silent mode' (suppress output to console)"); 
				ErrorDialogs.setSink(null);
			}

			// set custom tooltips
			SimDiffSettings.getInstance().applyTooltips();

			// The releases file is optional; when it is absent MatlabRelease keeps the release
			// list it already has.
			File releasesFile = MatlabReleasesReader.getReleasesFile();
			if (releasesFile.isFile())
				MatlabRelease.setReleases(MatlabReleasesReader.read(releasesFile));

			// set up default exception handler
			Thread.setDefaultUncaughtExceptionHandler((t, exception) -> {
				if (exception instanceof Exception) {
					AppUtils.showUnexpectedError((Exception) exception);
				} else {
					AppUtils.showUnexpectedError(new Exception(exception));
				}
			});

			// Inside the branch the flag is already known to be true; the text after -stats is
			// passed along as a String.
			boolean showStats = argsMap.containsKey("stats"); 
			if (showStats) {
				StatsReporter.report(showStats, (String) argsMap.get("stats")); 
			}

			// log all environment variables
			logEnvironment();

			// log registry settings
			logRegistrySettings();

			// A command-line start command replaces the saved setting for this run; command-line
			// runs disabled settings saving earlier, while GUI runs keep saving enabled.
			if (argsMap.containsKey("startCommandString")) 
				SimDiffSettings.getInstance().matlabStartupCommand.set((String) argsMap.get("startCommandString")); 

			// check the EULA
			checkEula();

			// log host info information
			logHostInfo();

			// send usage information
			UsageReporter.sendUsage();

			// license setup dialog (-license)
			if (SimMerge.isAutomation() && isCommandLine() && argsMap.containsKey("license")) { 
				// The license setup dialog needs a display, so a headless run reports the problem
				// and calls exit with FAILURE_HEADLESS before the dialog is built.
				if (GraphicsEnvironment.isHeadless()) {
					ErrorDialogs.reportError(LocalizedMessages.translateGlobal(
							MessageKey.msg_license_setup_in_headless),
							LocalizedMessages.translateGlobal(MessageKey.title_license_setup_in_headless));
					AppUtils.exit(ExitStatus.FAILURE_HEADLESS);
				}

				LicenseSetupDialog dlg = new LicenseSetupDialog(null);
				UiUtils.centerOnOwner(dlg);

				dlg.setVisible(true);

				// Reached after the dialog closes; the run ends with SUCCESS without comparing any
				// models.
				AppUtils.exit(ExitStatus.SUCCESS);
			}

			// check if the license check is failed
			if (!getLicenseCheck().isValidFor(20260910)) {
				LOGGER.error("License cannot be acquired - exiting SimDiff");
				AppUtils.exit(ExitStatus.FAILURE_LICENSING);
			}

			// send licensing status
			UsageReporter.sendStatus();

			// log all components and versions
			logComponentVersion();

			// Edition overrides are applied before checkEdition and checkArgs, so both see the
			// forced edition rather than the licensed one.
			applyEditionOverrides(argsMap);

			// Runs before checkArgs, so an edition that does not fit the run mode is rejected
			// before any option is examined.
			checkEdition();

			// check command line
			checkArgs(argsMap);

			// Backups are pruned only when target backups are enabled. The cutoff is the current
			// time minus backupLifetime days, so a lifetime of 30 removes backups dated more than
			// 30 days before this launch.
			if ((Boolean) SimDiffSettings.getInstance().backupTargetModel.get()) {
				LOGGER.info("Cleaning backups directory");
				// Calendar.add with a negative day count moves back across month and year
				// boundaries as needed.
				final Calendar cutoff_cal = Calendar.getInstance();
				cutoff_cal.add(Calendar.DAY_OF_YEAR,
						-(Integer) SimDiffSettings.getInstance().backupLifetime.get());
				final Date cutoff_date = cutoff_cal.getTime();
				// Prunes inside the configured backupLocation setting, which need not be the
				// folder returned by getBackupsDirectory.
				BackupManager.pruneBackups(
						(File) SimDiffSettings.getInstance().backupLocation.get(),
						cutoff_date);
			}

			// Clean out temporary snapshot files older than a week
			LOGGER.info("Cleaning snapshots directory");
			// Runs on every launch, whatever the mode, before this run's comparison writes
			// anything.
			SnapshotCleaner.cleanOlderThan(7);

			try {
				// Filter loading problems do not stop startup: an unrecognized default filter only
				// logs a warning with its name, and other failures log and show a warning dialog.
				FilterStore.getInstance().loadFilters();
			} catch (FilterNotFoundException e) {
				LOGGER.warn(String.format(
						"Unrecognized default filter. Name: '%s'",
						e.getFilterName()));
			} catch (Exception e) {
				// Logs the exception's message together with its cause rather than the caught
				// exception itself.
				LOGGER.error(e.getMessage(), e.getCause());

				ErrorDialogs.reportError(
						LocalizedMessages
						.translateGlobal(MessageKey.msg_dlg_unable_init_filters),
						LocalizedMessages
						.translateGlobal(CommonMessageKey.warning));
			}

			// handle cmdline jmi option
			startJmi(argsMap);

			// createDocument returns null when the model paths fail validation or the document
			// cannot be built; the document's runner is run only for a real document.
			FileReviewSource result = createDocument(argsMap);
			if (result != null) {
				result.getRunner().run();
			}

			if (SimMerge.isCommandLine()) {
				// On the command line a missing document means the files were missing or could not
				// be opened, so the run reports an unexpected error and ends with FAILURE_GENERAL.
				if (result == null) {
					ErrorDialogs.showInfo(LocalizedMessages
							.translateGlobal(MessageKey.msg_unexpected_error));
					AppUtils.exit(ExitStatus.FAILURE_GENERAL);
				}

				if (SimMerge.isAutomation()) {
					// we export if any of the export options are given
					boolean screenshots = (Boolean) SimDiffSettings.getInstance().htmlScreenshots.get();
					// exportInThisHtml is true only when the screenshot setting is on and
					// -exportLegacy is given; htmlexport also becomes true with
					// -exportHilitedModels, and either case leaves the connection mode untouched
					// below.
					boolean details = argsMap.containsKey("exportLegacy");
					boolean exportInThisHtml = (screenshots && details) ? true : false;
					boolean htmlexport = (argsMap.containsKey("exportHilitedModels") || exportInThisHtml) ? true : false;

					// Without such an export and with a non-legacy connection, the connection is
					// marked overridden when a batch launch configuration exists, or when none
					// exists and no fallback install is loaded; only the case of no configuration
					// plus a loaded fallback install leaves it unchanged.
					if (!htmlexport) {
						if (!MatlabConnection.isLegacyConnection()) {
							boolean configFound = MatlabReleaseSelector.configExists();
							boolean fallbackInstall = MatlabInstallManager.getInstance().isLoaded();

							if (configFound) {
								MatlabConnection.markOverridden();
							} else {
								if (!fallbackInstall)
									MatlabConnection.markOverridden();
							}
						}
					}

					// Exports that need screenshots cannot run without a display; Linux gets its
					// own message key, other platforms a general one, and both end the run with
					// FAILURE_CONFIGURATION.
					if (GraphicsEnvironment.isHeadless()
							&& (argsMap.containsKey("export") || exportInThisHtml)) {
						if (Platform.isLinux()) {
							ErrorDialogs.reportError(LocalizedMessages
									.translateGlobal(MessageKey.msg_error_screenshots_and_headless_suggest_xvfb));
							AppUtils.exit(ExitStatus.FAILURE_CONFIGURATION);
						} else {
							ErrorDialogs.reportError(LocalizedMessages
									.translateGlobal(MessageKey.msg_error_screenshots_and_headless));
							AppUtils.exit(ExitStatus.FAILURE_CONFIGURATION);
						}
					}
				}

				OpenModelJob openModelJob = null;

				// In the overridden mode batch launching is configured only when the document
				// needs link breaking or a connection, or when -export asks for a PR file.
				if (MatlabConnection.isOverridden()) {
					boolean pr = argsMap.containsKey("export");
					if (result.needsLinkBreak() || result.needsMatlab() || pr)
						configureBatchMatlab(result);

					if (result.needsLinkBreak()) {
						// Link breaking runs through an OpenModelJob that is given no install in
						// this mode.
						openModelJob = new OpenModelJob(result, null);
					}

					// The supplier throws when asked, so any request for an install while the
					// connection is overridden fails with UnsupportedOperationException.
					result.setInstallSupplier(() -> {
						throw new UnsupportedOperationException("matlab -batch required"); 
					});
				} else {
					// Linux tools are checked first; an install is resolved only when the document
					// needs link breaking or a connection, and otherwise no install supplier is
					// set.
					checkLinuxDependencies();
					if (result.needsLinkBreak() || result.needsMatlab()) {
						MatlabInstall install = resolveMatlabInstall(argsMap, result);

						// The lambda captures the one resolved install, so every request for an
						// install returns that same object.
						result.setInstallSupplier(() -> install);

						if (result.needsLinkBreak()) {
							openModelJob = new OpenModelJob(result, install);
						}
					}
				}

				// The translated loading message is shown with a literal ellipsis appended.
				ErrorDialogs.showInfo(LocalizedMessages.translateGlobal(MessageKey.msg_progressdlg_loading_comparing) + "...");

				// Only the OpenModelJob is passed; the other two arguments are null in batch mode.
				// A false result reports the failure and ends the run with FAILURE_GENERAL before
				// any export starts.
				if (!result.compare(null, openModelJob, null)) {
					// failed comparison
					ErrorDialogs.showInfo(LocalizedMessages
							.translateGlobal(MessageKey.non_interactive_mode_error_addl_config_support,
									LocalizedMessages
									.translateGlobal(MessageKey.non_interactive_mode_error_30008)));
					AppUtils.exit(ExitStatus.FAILURE_GENERAL);
				}

				// Exports run only after a successful comparison, because each export works on the
				// compared document.
				exportResults(argsMap, result);
				ErrorDialogs
				.showInfo(LocalizedMessages
						.translateGlobal(CommonMessageKey.done));
				// The exit status carries the result: SUCCESS_DIFFERENT when hasDifferences finds
				// a change at the root, SUCCESS_SAME otherwise, so calling scripts can branch on
				// it.
				ExitStatus exitStatus = hasDifferences(result)
						? ExitStatus.SUCCESS_DIFFERENT : ExitStatus.SUCCESS_SAME;
				result.release();
				AppUtils.exit(exitStatus);
			} // end of command line handling
			else {
				// manual load of PR file
				if (argsMap.containsKey("loadPeerReview")) { 
					// Loading a PR file from a link replaces the normal window; the Linux
					// dependency check is made only on the path that opens the regular window.
					loadPeerReview(argsMap);
				} else {
					checkLinuxDependencies();
					mainWindow = showUi(argsMap, result);
				}
			}

		} catch (Throwable t) {
			// Anything thrown during startup, including Errors, is shown through
			// showUnexpectedError; throwables that are not Exceptions are wrapped first.
			if (t instanceof java.lang.Exception) {
				AppUtils.showUnexpectedError((java.lang.Exception) t);
			} else {
				AppUtils.showUnexpectedError(new java.lang.Exception(t));
			}
		}
	}

	/**
	 * Uses the lowest version among the three models to decide what to launch: a saved batch
	 * launch configuration selects a release for that version, and without one the launcher
	 * resolves it from the PATH.
	 */
	private static void configureBatchMatlab(FileReviewSource document) {
		SimVersion install = resolveSimVersion(document);

		if (MatlabReleaseSelector.configExists()) {
			LOGGER.info("MATLAB Batch Launch Configuration found"); 
			MatlabReleaseSelector.selectRelease(install);
		} else {
			LOGGER.info("MATLAB Batch Launch Configuration not found, falling back to PATH resolution"); 
			MatlabPathLauncher.launch(install);
		}
	}

	/**
	 * Calls exit with FAILURE_GENERAL on a malformed link, on a file that cannot be loaded, or
	 * when PrfLoader returns null; only a loaded MergeConfig reaches PeerReviewActions.
	 */
	private static void loadPeerReview(Map argsMap) {
		String cmdArg = (String) argsMap.get("loadPeerReview"); 
		File uri = null;
		try {
			// Any exception from parsing, including the IllegalArgumentException cases in
			// parsePeerReviewUri, is logged and shown together with the raw argument text.
			uri = parsePeerReviewUri(cmdArg);
		} catch (Exception ex) {
			LOGGER.error("Invalid Peer Review URI: " + cmdArg, ex); 
			ErrorDialogs.showInfo(LocalizedMessages
					.translateGlobal(MessageKey.peer_review_load_invalid_uri_msg, cmdArg),
					LocalizedMessages
					.translateGlobal(MessageKey.peer_review_load_invalid_uri_title));
			AppUtils.exit(ExitStatus.FAILURE_GENERAL);
		}

		try {
			MergeConfig md = PrfLoader.load(uri);
			// A null MergeConfig ends the run without showing a message, unlike the exception path
			// below.
			if (md == null) {
				AppUtils.exit(ExitStatus.FAILURE_GENERAL);
			} else {
				PeerReviewActions.loadPeerReview(md, null);
			}
		} catch (Exception e) {
			LOGGER.error("Error opening Peer Review file: " + cmdArg, e); 
			ErrorDialogs.showInfo(LocalizedMessages
					.translateGlobal(MessageKey.peer_review_load_failed_msg),
					LocalizedMessages
					.translateGlobal(MessageKey.peer_review_load_failed_title));
			AppUtils.exit(ExitStatus.FAILURE_GENERAL);
		} // end try
	} // end method

	private static File parsePeerReviewUri(String uriString) {
		if (uriString == null)
			throw new IllegalArgumentException("Expected URI"); 

		// URI.create itself throws IllegalArgumentException for text that is not a valid URI,
		// which the caller treats like the other rejections.
		URI uri = URI.create(uriString);

		String scheme = uri.getScheme();

		// A link without a scheme has a null scheme and is rejected here as well.
		if (!"simdiff-pr".equals(scheme)) { 
			throw new IllegalArgumentException("Expected 'simdiff-pr', got: " + scheme); 
		}

		// The mode travels in the host part of the link, so open must directly follow the double
		// slash.
		String modeScheme = uri.getHost(); // named mode from the scheme
		if (!"open".equals(modeScheme)) { 
			throw new IllegalArgumentException("Expected 'open', got: " + modeScheme); 
		}

		// getQuery returns the decoded query, so percent-escapes are already resolved before the
		// text is split.
		String query = uri.getQuery(); // ?key=value&key2=value2
		if (query == null || query.isBlank())
			throw new IllegalArgumentException("Expected 'query', got: " + query); 

		// Only the first parameter is examined; any later ones, such as &x=1, are ignored.
		String[] queryParam = query.split("&"); 
		if (queryParam.length < 1) 
			throw new IllegalArgumentException("Expected at least one parameter"); 

		// A value that itself contains an equals sign splits into more than two parts and is
		// rejected, as is src= with nothing after it, which splits into a single part.
		String[] paramVal = queryParam[0].split("="); 
		if (paramVal.length != 2)
			throw new IllegalArgumentException("Expected key=value, got: " + queryParam[0]); 

		String key = paramVal[0];
		if (!"src".equals(key)) { 
			throw new IllegalArgumentException("Expected src, got: " + key); 
		}

		// param value is the URL to the HTML file
		File htmlFile = null;
		// The parameter value must itself be a URI, and its scheme must be file; any other scheme
		// is refused.
		URI htmlUri = URI.create(paramVal[1]);

		String htmlUriSchema = htmlUri.getScheme();
		if (!"file".equals(htmlUriSchema)) { 
			throw new IllegalArgumentException("Expected Peer Review HTML to be in local filesystem, scheme is: " + htmlUriSchema); 
		}

		// Only the path part of the file URI is used to build the File.
		htmlFile = new File(htmlUri.getPath());
		// exists() also accepts a folder; whether the path is a regular file is not checked here.
		if (!htmlFile.exists()) {
			throw new IllegalArgumentException("Peer Review file does not exist: " + htmlFile.toString()); 
		}

		return htmlFile;
	}

	/**
	 * Check EULA for non-Automation runs.
	 */
	private static void checkEula() {
		// the EULA is not shown in Automation
		if (isAutomation())
			return;

		// The EULA file name is chosen by region and is also the key under which acceptance is
		// stored, so a file with a different name asks the user again.
		String eulaFileName;
		if (isJapanRegion()) {
			eulaFileName = "SimDiff_EULA_Japan_2026-03-05.txt"; 
		} else {
			eulaFileName = "SimDiff_EULA_Global_2026-03-05.txt"; 
		}

		// The install docs folder is tried first; the folder from getInstallerDocsDirectory is
		// used only when the file is missing there and present in that folder.
		File docsDir = new File(getInstallDirectory(), "docs"); 
		File eulaFile = new File(docsDir, eulaFileName);
		if (!eulaFile.exists()) {
			// fall back to the installer documents directory
			File installerDocsDir = getInstallerDocsDirectory();
			File installerEulaFile = new File(installerDocsDir, eulaFileName);
			if (installerEulaFile.isFile()) {
				eulaFile = installerEulaFile;
			}
		}

		EulaStore hostEulaStore = EulaStore.getInstance();

		// invoke the EULA acceptance code when necessary
		if (!eulaFile.isFile() || !hostEulaStore.isAccepted(eulaFileName)) {
			// The dialog appears when the text file is missing from both folders or when this file
			// name has not been accepted yet; a missing file still opens the dialog with that
			// path.
			EulaDialog eulaDialog = new EulaDialog(null, eulaFile);
			eulaDialog.setIconImages(IconLoader.loadIcons());
			EulaResult result = eulaDialog.showDialog();
			// Acceptance is recorded and written to disk at once; any other result logs an error
			// and ends the run with FAILURE_LICENSING.
			if (result == EulaResult.ACCEPT) {
				hostEulaStore.acceptEula(eulaFileName);
				hostEulaStore.write();
			} else {
				// reject EULA
				LOGGER.error("EULA was not accepted."); 
				AppUtils.exit(ExitStatus.FAILURE_LICENSING);
			}
		}
	}

	/**
	 * Check for allowed editions for the current launch mode.
	 */
	private static void checkEdition() {
		// Japan region runs whose license locale is Japanese skip the edition check entirely.
		if (isJapanRegion() && LicenseLocale.isJapanese()) {
			return;
		}

		Edition currentEdition = LicenseManager.getInstance().getEdition();
		// Command-line runs need an automation edition and interactive runs need standard or
		// higher; each mismatch reports its own message and ends with FAILURE_GENERAL.
		if (isCommandLine()) {
			if (!Edition.isAutomation(currentEdition)) {
				ErrorDialogs.reportError(LocalizedMessages
						.translateGlobal(MessageKey.non_interactive_mode_error_30015));
				AppUtils.exit(ExitStatus.FAILURE_GENERAL);
			}
		} else {
			if (!Edition.isStandardOrHigherEdition(currentEdition)) {
				ErrorDialogs.reportError(LocalizedMessages
						.translateGlobal(MessageKey.non_interactive_mode_error_30016));
				AppUtils.exit(ExitStatus.FAILURE_GENERAL);
			}
		}
	}

	/**
	 * Show the {@link LanguageDialog} so that the user can select a language.
	 */
	private static void showLanguageSelector() {
		// Look and feel and labels are set up here because main returns before its own
		// look-and-feel call in this mode.
		initLookAndFeel();
		Labels.init();
		LanguageDialog dlg = new LanguageDialog(null);
		UiUtils.centerOnOwner(dlg);
		dlg.setVisible(true);

		// A null selection leaves the stored locale unchanged; Autodetect is stored as null and
		// any other language as the language code of its locale.
		Language selection = dlg.getSelectedLanguage();
		if (selection != null) {
			SimDiffSettings.getInstance().localeOption
			.set(selection == Language.Autodetect ? null : selection.toLocale().getLanguage());
			// Saved explicitly here, since nothing else in this mode writes the settings.
			SimDiffSettings.getInstance().save();
		}
	}

	/**
	 * Resolves a MATLAB installation for the given {@code documentModel} 
	 * based on the version of its models and the {@literal -matlab} argument in {@code argsMap}.
	 * @param argsMap the map of parsed command line arguments
	 * @param documentModel the document model containing a base, left and right model used in the comparison
	 * @return a {@link MatlabInstall} for a selected MATLAB installation, or {@code null}
	 */
	private static MatlabInstall resolveMatlabInstall(Map argsMap, FileReviewSource documentModel) {
		// Returns null only after an error has been reported and AppUtils.exit has been called
		// with FAILURE_CONFIGURATION.
		MatlabInstall rval = null;

		// All three model files feed the version lookup, so the lowest model version decides which
		// installs qualify.
		final SimVersion modelVer = resolveSimVersion(documentModel);

		String matlabVer = (String) argsMap.get("matlab"); 
		if (matlabVer == null) {
			// indicates the first listed MATLAB install should be used
			MatlabInstall firstInstall = MatlabInstallRegistry.getInstance().getFirstInstallForVersion(modelVer);
			// With no qualifying install the document is released before exiting, and automation
			// runs get an automation-specific message.
			if (firstInstall == null) {
				// no supported MATLAB installation found
				documentModel.release();
				ErrorDialogs.reportError(LocalizedMessages
						.translateGlobal(isAutomation()
								? MessageKey.non_interactive_mode_error_30004_automation
										: MessageKey.non_interactive_mode_error_30004));
				AppUtils.exit(ExitStatus.FAILURE_CONFIGURATION);
			} else {
				// select the first MATLAB installation for the model version
				rval = firstInstall;
			}
		} else {
			// MATLAB release indicated; check if installation is available
			List<MatlabInstall> candidates = MatlabInstallRegistry.getInstance().getInstallsForVersion(modelVer);
			// The -matlab value is compared exactly, case included, with each candidate's label;
			// the first match wins.
			for (MatlabInstall matlabInstall : candidates) {
				if (matlabVer.equals(matlabInstall.getMatlabLabel())) {
					rval = matlabInstall;
					break;
				}
			}

			// if not found, check if an installation is available for a different release
			if (rval == null) {
				List<MatlabInstall> installs = MatlabInstallRegistry.getInstance().getAllInstalls();
				for (MatlabInstall install : installs) {
					if (matlabVer.equals(install.getMatlabLabel())) {
						// specified release not found for model version
						ErrorDialogs.showInfo(LocalizedMessages
								.translateGlobal(MessageKey.non_interactive_mode_error_30006));
						StringWriter sw = new StringWriter();
						writeMatlabInstallTable(sw, installs);
						ErrorDialogs.reportError(sw.toString());
						AppUtils.exit(ExitStatus.FAILURE_CONFIGURATION);
						return null;
					}
				}
				// specified release not found installed
				ErrorDialogs.showInfo(LocalizedMessages
						.translateGlobal(MessageKey.non_interactive_mode_error_30005));
				StringWriter sw = new StringWriter();
				writeMatlabInstallTable(sw, installs);
				ErrorDialogs.reportError(sw.toString());
				AppUtils.exit(ExitStatus.FAILURE_CONFIGURATION);
				return null;
			}
		}

		return rval;
	}

	/**
	 * Resolves the minimum model version from {@code documentModel}.
	 * @param documentModel the document model containing a base, left and right model used in the comparison
	 * @return a SimVersion of the models
	 */
	private static SimVersion resolveSimVersion(FileReviewSource documentModel) {
		// Reads the version of each of the three files and keeps the lowest through
		// ModelUtils.minVersion; in a two-way comparison the base file comes from a run without a
		// base model.
		final File baseFile = documentModel.getModelFiles().getBaseFile();
		final File leftFile = documentModel.getModelFiles().getLeftFile();
		final File rightFile = documentModel.getModelFiles().getRightFile();

		final SimVersion modelVer = ModelUtils.minVersion(ModelUtils.readModelVersion(baseFile), ModelUtils.readModelVersion(leftFile),
				ModelUtils.readModelVersion(rightFile));
		return modelVer;
	}

	private static boolean isValidMFileName(String path) {
		// A missing value counts as invalid rather than raising an error.
		if (path == null) {
			return false;
		}
		// Only the final name component is checked; folders in the path do not matter.
		final String NAME = new File(path).getName();
		// Requires a case-sensitive .m suffix with at least one character before it: out/diff_1.m
		// checks diff_1, while .m alone and x.M are rejected.
		if (NAME.length() > 2 && NAME.endsWith(".m")) {
			String n = NAME.substring(0, NAME.length() - 2);
			final IdentifierValidator val = new IdentifierValidator();
			// The stem must be accepted by IdentifierValidator.
			return val.isValid(n);
		} else {
			// does not have .m extension
			return false;
		}
	}

	/**
	 * Start JMI server if jmi port number provided by the user with a cmdline option.
	 * @param argsMap the map of parsed command line arguments
	 */
	private static void startJmi(Map argsMap) {
		// The port text goes through Integer.parseInt, so a non-numeric value throws
		// NumberFormatException, which reaches main's outer catch. A MatlabException from starting
		// the server is logged and shown as an invalid jmi option through showUsageMessage, which
		// exits with FAILURE_INPUTS.
		if (argsMap.containsKey("jmi")) {
			int port = Integer.parseInt((String) argsMap.get("jmi"));

			try {
				ErrorDialogFactory.startJmiServer(port);
			} catch (MatlabException e) {
				LOGGER.error("Unable to connect to JMI server", e); 
				showUsageMessage(LocalizedMessages
						.translateGlobal(MessageKey.simmerge_usage_invalid_option)
						+ " jmi"); 
			}
		}
	}

	public static final LicenseCheck getLicenseCheck() {
		// The first call that finds the field null also registers the CleanupTask shutdown hook,
		// so the hook is added together with the check object.
		if (licenseCheck == null) {
			Runtime.getRuntime().addShutdownHook(new Thread(new CleanupTask()));
			// Automation command-line runs get an AutomationLicense, other command-line runs a
			// BatchLicense, and interactive runs LicenseDialogs with no parent window.
			if (isCommandLine()) {
				if (isAutomation()) {
					licenseCheck = new AutomationLicense();
				} else {
					licenseCheck = new BatchLicense();
				}
			} else {
				licenseCheck = new LicenseDialogs(null);
			}
		}

		return licenseCheck;
	}

	/**
	 * Set components and UI look-n-feel
	 */
	public static void initLookAndFeel() {
		// Catches every Throwable, so a look-and-feel failure only logs a warning and startup
		// continues with the default look.
		try {
			// set UI look and feel for all components
			DialogDecorator.applyLookAndFeel();
		} catch (java.lang.Throwable t) {
			LOGGER.warn("cannot switch look and feel", t); 
		}
	}

	/**
	 * Exports the comparison results to the files given on the command line.
	 * @param argsMap 
	 * @param doc the FileReviewSource whose comparison is exported
	 */
	private static void exportResults(Map argsMap, FileReviewSource doc) {
		// install is declared once for the whole method so the highlighted-model export can reuse
		// an install resolved earlier for HTML screenshots.
		MatlabInstall install = null;
		String mExport = (String) argsMap.get("exportMfile"); 
		String hiliteExport = (String) argsMap.get("exportHilitedModels"); 

		String exportPR = null;
		String export = null;
		// The meaning of -export depends on region: in the Japan region it is the legacy report
		// path, while elsewhere it names the PR file and the legacy report path comes from
		// -exportLegacy.
		if (isJapanRegion()) {
			export = (String) argsMap.get("export");
		} else {
			exportPR = (String) argsMap.get("export");
			export = (String) argsMap.get("exportLegacy");
		}

		// The PR file and the other exports are alternatives: when a PR path is set, the legacy
		// report, M file and highlighted-model exports in the else branch are skipped.
		if (exportPR != null) {
			File peerReviewFile = FileUtil.canonicalFile(new File(exportPR));
			// The old file is removed before the difference test, so a run skipped for identical
			// models leaves no stale PR file behind.
			deleteExistingPeerReviewFile(peerReviewFile);
			
			// With -exportIfDifferent and identical models the method returns after the message,
			// and main then ends the run with SUCCESS_SAME.
			if (argsMap.containsKey("exportIfDifferent") && !hasDifferences(doc)) {
				// Write message to both the console and the log
				ErrorDialogs.showInfo(LocalizedMessages.translateGlobal(MessageKey.non_interactive_mode_skipping_peer_review_file_no_differences));
				LOGGER.info("Skipping Peer Review File generation; models are identical");
				return;
			}
			
			ErrorDialogs.showInfo(LocalizedMessages
					.translateGlobal(MessageKey.non_interactive_mode_exporting_to_peer_review_file));

			// Returns false when the lowest model version maps to no known release or when that
			// release lacks the REVIEW_NOTES feature.
			Boolean supported = supportsPeerReview(doc);

			// The unsupported case reports the exporting message as an error, followed by the
			// _30017 detail, and ends the run with FAILURE_INPUTS.
			if (!supported) {
				ErrorDialogs.reportError(LocalizedMessages
						.translateGlobal(MessageKey.non_interactive_mode_exporting_to_peer_review_file));
				ErrorDialogs.showInfo(LocalizedMessages
						.translateGlobal(MessageKey.non_interactive_mode_error_addl_config_support,
								LocalizedMessages
								.translateGlobal(MessageKey.non_interactive_mode_error_30017)));
				AppUtils.exit(ExitStatus.FAILURE_INPUTS);
				return;
			}
			ReportSettings reportSettings = new ReportSettings();
			// -viewerContext chooses the report detail level; without it ReportSettings keeps its
			// own default before the options are built.
			if (argsMap.containsKey("viewerContext")) {
				ReportDetailLevel mode = ReportDetailLevel.lookup((String) argsMap.get("viewerContext"));
				reportSettings.setMode(mode);
			}
			Options options = reportSettings.buildOptions();
			MatlabConnection2 matlab = null;
			AbstractProgressTask prWriter = null;
			// An overridden connection builds the task with a null connection; otherwise an
			// install is resolved and connected, and its version is checked with
			// FileOpener.isAtLeastVersion before the task is built.
			if (MatlabConnection.isOverridden()) {
				prWriter = new PeerReviewTask(doc, peerReviewFile, options, matlab);
			} else {
				install = resolveMatlabInstall(argsMap, doc);
				try {
					matlab = ErrorDialogFactory.connectMatlab(install);
				} catch (MatlabException e) {
					ErrorDialogs.showInfo(LocalizedMessages
							.translateGlobal(MessageKey.non_interactive_mode_error_addl_config_support,
									LocalizedMessages
									.translateGlobal(MessageKey.non_interactive_mode_error_30009)));
					AppUtils.exit(ExitStatus.FAILURE_GENERAL);
				}

				// When no install was resolved, a null version is handed to the version check.
				if (!FileOpener.isAtLeastVersion(
						install == null ? null : install.getMatlabVersion())) {
					ErrorDialogs.showInfo(LocalizedMessages
							.translateGlobal(MessageKey.non_interactive_mode_error_addl_config_support,
									LocalizedMessages
									.translateGlobal(MessageKey.non_interactive_mode_error_30010)));
					AppUtils.exit(ExitStatus.FAILURE_CONFIGURATION);
				}

				prWriter = new PeerReviewTask(doc, peerReviewFile, options, matlab);
			}
			// Completion is checked as soon as run returns; an incomplete task logs its error when
			// one is present and ends the run with FAILURE_GENERAL.
			prWriter.run();

			if (!prWriter.isCompleted()) {
				Throwable fault = prWriter.getError();
				if (fault != null) {
					LOGGER.error("Generate PRF: ", fault); 
				}
				ErrorDialogs.showInfo(LocalizedMessages
						.translateGlobal(MessageKey.non_interactive_mode_error_addl_config_support,
								LocalizedMessages
								.translateGlobal(MessageKey.non_interactive_mode_error_30011)));
				AppUtils.exit(ExitStatus.FAILURE_GENERAL);
			}
			LOGGER.info("Peer Review File generated at: " + FileUtil.absolutePath(peerReviewFile)); 
		} else {
			// Built with no parent window because batch runs show no UI.
			ReportEnvironment env = new ReportEnvironment(null, doc); // parent is null
			SimDiffSettings settings = SimDiffSettings.getInstance();

			//Get the rest of the possible parameters
			boolean exportAssets_arg = isExportAssetsDir(argsMap);
			// Outside automation assets are always exported; in automation the asset flag needs an
			// on or off value, and the screenshot format comes from the argument or, failing that,
			// the saved setting.
			ScreenshotFormat screenshotFormat = getScreenshotFormat(argsMap);

			if (export != null) {
				File htmlFile = null;
				htmlFile = FileUtil.canonicalFile(new File(export));
				
				// The extension test ignores case, so Report.HTM produces the HTML report, while
				// any other name, such as diff.txt, receives XML at that same path.
				String name_lc = htmlFile.getName().toLowerCase();
				if (name_lc.endsWith(".html") || name_lc.endsWith(".htm")) {
					ErrorDialogs.showInfo(LocalizedMessages.translateGlobal(MessageKey.non_interactive_mode_exporting_to_file, "HTML"));
					boolean screenshots = (Boolean) settings.htmlScreenshots.get();
					boolean screenshotsExpanded = (Boolean) settings.htmlScreenshotsExpanded.get();
					
					MatlabConnection2 matlab = null;
					// Screenshots need a live connection, so an install is resolved and connected
					// only when the screenshot setting is on; otherwise the task receives a null
					// connection.
					if (screenshots) {
						install = resolveMatlabInstall(argsMap, doc);
						try {
							matlab = ErrorDialogFactory.connectMatlab(install);
						} catch (MatlabException e) {
							ErrorDialogs.showInfo(LocalizedMessages
									.translateGlobal(MessageKey.non_interactive_mode_error_addl_config_support,
											LocalizedMessages
											.translateGlobal(MessageKey.non_interactive_mode_error_30009)));
							AppUtils.exit(ExitStatus.FAILURE_GENERAL);
						}

						if (!FileOpener.isAtLeastVersion(
								install == null ? null : install.getMatlabVersion())) {
							ErrorDialogs.showInfo(LocalizedMessages
									.translateGlobal(MessageKey.non_interactive_mode_error_addl_config_support,
											LocalizedMessages
											.translateGlobal(MessageKey.non_interactive_mode_error_30010)));
							AppUtils.exit(ExitStatus.FAILURE_CONFIGURATION);
						}
					}

					// The report options come from the saved settings, which checkArgs has already
					// updated from -htmlScreenshots, -reportShowAdditionDeletionContents and
					// -reportLanguage; the asset flag and screenshot format come from this method.
					Options options = new Options(ReportFormat.HTML_LEGACY, screenshots, screenshotsExpanded, false, (Boolean) settings.includeContentsOfAddedDeletedContainers.get(),
							(Boolean) settings.reportTitleEnabled.get(),
							(String) settings.reportTitle.get(),
							(Boolean) settings.reportCommentEnabled.get(),
							(String) settings.reportComment.get(),
							(Boolean) settings.cutLongValuesInReport.get(),
							((Integer) settings.cutLongValuesThreshold.get()).toString(),
							(Boolean) settings.reportIncludeSummary.get(),
							(Boolean) settings.reportIncludeProperties.get(),
							(Boolean) settings.reportIncludeParameters.get(),
							(Boolean) settings.reportIncludeSignals.get(),
							(Boolean) settings.reportIncludeTables.get(),
							(Boolean) settings.reportIncludeLinks.get(),
							(Boolean) settings.reportIncludeAnnotations.get(),
							(Boolean) settings.reportIncludeConfiguration.get(),
							(Boolean) settings.reportIncludeWorkspace.get(),
							Language.fromCode((String) settings.reportLanguage.get()),
							exportAssets_arg,
							false,
							screenshotFormat,null);
					AbstractProgressTask resourceWriterTask = new ResourceReportTask(doc, matlab,
							htmlFile, options);

					resourceWriterTask.run();

					// A failed HTML task ends the run with the _30011 detail, the same message
					// used for a failed XML write.
					if (!resourceWriterTask.isCompleted()) {
						ErrorDialogs.showInfo(LocalizedMessages
								.translateGlobal(MessageKey.non_interactive_mode_error_addl_config_support,
										LocalizedMessages
										.translateGlobal(MessageKey.non_interactive_mode_error_30011)));
						AppUtils.exit(ExitStatus.FAILURE_GENERAL);
					}
				} else {
					// any other extension is exported as XML
					ReportFormat format = ReportFormat.XML;

					ErrorDialogs.showInfo(LocalizedMessages
							.translateGlobal(MessageKey.non_interactive_mode_exporting_to_file,
									"XML"));
					// The XML variant switches off screenshots, title, comment, value cutting,
					// summary and most include flags, keeping only the added/deleted container,
					// properties and parameters choices from the settings.
					Options xmlOptions = new Options(format, 
							false, 
							false, 
							true, 
							(Boolean) settings.includeContentsOfAddedDeletedContainers.get(),
							false, 
							"", 
							false, 
							"", 
							false, 
							"", 
							false,
							(Boolean) settings.reportIncludeProperties.get(), 
							(Boolean) settings.reportIncludeParameters.get(), 
							false, 
							false, 
							false,
							false, 
							false, 
							false,
							Language.fromCode((String) settings.reportLanguage.get()),
							exportAssets_arg,
							false,
							screenshotFormat,null);
					try {
						// The writer reports progress into a no-op chain; any exception it throws
						// becomes the _30011 failure.
						ReportWriter writer = new ReportWriter(env, xmlOptions, new ProgressTask(new ProgressAdapter(new NoOpProgress())));
						writer.writeReport(htmlFile);
					} catch (Exception e) {
						ErrorDialogs.showInfo(LocalizedMessages.translateGlobal(MessageKey.non_interactive_mode_error_addl_config_support, LocalizedMessages.translateGlobal(MessageKey.non_interactive_mode_error_30011)));
						AppUtils.exit(ExitStatus.FAILURE_GENERAL);
					}
				}
				// Logged for both the HTML and the XML output.
				LOGGER.info("Report Exported to: " + FileUtil.absolutePath(htmlFile)); 
			}

			// The M export does not depend on the report export and can run in the same
			// invocation; checkArgs has already validated the file name.
			if (mExport != null) {
				File exportedFile = new File(mExport);
				// Uses the same reduced option set as the XML export, with ReportFormat.M.
				Options mOptions = new Options(ReportFormat.M,
						false, false, 
						true, 
						(Boolean) settings.includeContentsOfAddedDeletedContainers.get(),
						false,
						"",
						false,
						"",
						false,
						"", 
						false, 
						(Boolean) settings.reportIncludeProperties.get(),
					(Boolean) settings.reportIncludeParameters.get(),
					false, false, false, false, false, false,
					Language.fromCode((String) SimDiffSettings.getInstance().reportLanguage.get()),
					exportAssets_arg,
					false,
					screenshotFormat,null);
				ErrorDialogs.showInfo(LocalizedMessages.translateGlobal(MessageKey.non_interactive_mode_exporting_to_file, "M"));
				try {
					MatlabReportWriter writer = new MatlabReportWriter(env, mOptions, new ProgressTask(new ProgressAdapter(new NoOpProgress())));
					writer.writeReport(exportedFile);
				} catch (MFileNameException e) {
					// Only MFileNameException is mapped to the _30012 message; other exceptions
					// from the writer propagate to main's outer catch.
					ErrorDialogs.showInfo(LocalizedMessages.translateGlobal(MessageKey.non_interactive_mode_error_addl_config_support, LocalizedMessages.translateGlobal(MessageKey.non_interactive_mode_error_30012)));
					AppUtils.exit(ExitStatus.FAILURE_GENERAL);
				}
			}

			if (hiliteExport != null) {
				File exportedFile = new File(hiliteExport);
				ErrorDialogs.showInfo(LocalizedMessages.translateGlobal(MessageKey.non_interactive_mode_exporting_hilited_models));
				// Reuses the install resolved for HTML screenshots when there was one; otherwise
				// resolves one now, which can end the run when none qualifies.
				if (install == null) {
					install = resolveMatlabInstall(argsMap, doc);
				}
				CommandLineModelExport runner = new CommandLineModelExport(install, doc, exportedFile);
				runner.run();
				if (!runner.isCompleted()) {
					Throwable fault = runner.getError();
					LOGGER.error("Unable to export highlighted models", fault); 
					String reason = null;
					// A MatlabException cause is turned into a reason text by
					// ErrorDialogFactory.describeError, and the message variant that includes a
					// cause is used whenever that text is non-null.
					if (fault instanceof MatlabException) {
						reason = ErrorDialogFactory.describeError((MatlabException) fault);
					}
					if (reason != null) {
						ErrorDialogs
								.reportError(
										LocalizedMessages
												.translateGlobal(MessageKey.non_interactive_mode_error_addl_config_support_with_cause,
														LocalizedMessages
																.translateGlobal(MessageKey.non_interactive_mode_error_30013),
														reason));
					} else {
						ErrorDialogs
								.reportError(
										LocalizedMessages
												.translateGlobal(MessageKey.non_interactive_mode_error_addl_config_support,
														LocalizedMessages
																.translateGlobal(MessageKey.non_interactive_mode_error_30013)));
					}
					AppUtils.exit(ExitStatus.FAILURE_GENERAL);
				}
			} // end if statement
		}
	}

	/**
	 * Delete the peer review file if it exists; exit if it cannot be deleted.
	 * @param peerReviewFile
	 */
	private static void deleteExistingPeerReviewFile(File peerReviewFile) {
		// Folders and missing paths are left alone; only an existing regular file is deleted.
		if (!peerReviewFile.isFile())
			return;

		try {
			// Files.delete throws instead of returning false, so a file that cannot be removed is
			// reported with its path and the run ends with FAILURE_GENERAL.
			Files.delete(peerReviewFile.toPath());

			LOGGER.info("Deleted existing Peer Review File: "
					+ FileUtil.absolutePath(peerReviewFile));
		} catch (IOException e) {
			LOGGER.error("Unable to delete existing Peer Review File", e);
			ErrorDialogs
					.showInfo(LocalizedMessages
							.translateGlobal(MessageKey.non_interactive_mode_error_deleting_peer_review_file,
									FileUtil.absolutePath(peerReviewFile)));
			AppUtils.exit(ExitStatus.FAILURE_GENERAL);
		}
	}

	/**
	 * Returns whether models have differences
	 * @param doc
	 * @return true if there are differences between the compared models
	 */
	private static boolean hasDifferences(FileReviewSource doc) {
		// Models count as identical only when the root's status is ChangeState.UNCHANGED and its
		// detail kind is ChangeKind2.UNCHANGED; a change in either makes this return true.
		return !ChangeState.UNCHANGED.equals(doc.getComparison().getRoot().getStatus()) || !ChangeKind2.UNCHANGED.equals(doc.getComparison().getRoot().getDetails().getKind());
	}

	private static Boolean supportsPeerReview(FileReviewSource document) {
		// Takes the lowest of the three model versions, applies truncate(2) and maps the result to
		// a release; an unknown release gives false, otherwise the release's REVIEW_NOTES flag
		// decides. The Boolean is unboxed by the caller's test.
		MatlabRelease minMatlabRelease = MatlabRelease.fromSimVersion(ModelUtils.lowestVersion(document.getBaseVersion(),
				document.getLeftVersion(), document.getRightVersion()).truncate(2));
		if (minMatlabRelease == null) {
			return false;
		} else {
			return minMatlabRelease.getFeatures().supports(FeatureFlag.REVIEW_NOTES);
		}
	}

	private static boolean isExportAssetsDir(Map map) {
		// outside Automation, always export the assets
		if (!isAutomation()) {
			// Non-automation runs export assets without consulting the option.
			return true;
		}

		// For Automation, validate the parameter of the -exportAssetsDir option.
		if (!map.containsKey("exportAssetsDir"))
			return false;

		// The value is compared after lowercasing, so ON and Off are accepted; any other value
		// throws IllegalStateException, which reaches main's outer catch.
		switch (((String) map.get("exportAssetsDir")).toLowerCase()) {
		case "on":
			return true;
		case "off":
			return false;
		default:
			throw new IllegalStateException();
		}
	}

	/**
	 * Obtain the format of the screenshot by first checking the command-line parameters,
	 * then the settings, and finally return svg if both are missing.
	 * @param argsMap
	 * @return the format of the screenshots
	 */
	public static ScreenshotFormat getScreenshotFormat(Map argsMap) {
		// A command-line value wins over the saved setting; it is parsed and returned without the
		// SVG fallback that applies to the setting.
		if (argsMap.containsKey("screenshotFormat")) 
			return ScreenshotFormat.parse((String) argsMap.get("screenshotFormat")); 
		return getScreenshotFormatSetting();
	}

	public static ScreenshotFormat getScreenshotFormatSetting() {
		// An unparsable saved value is logged, warned about in automation runs and replaced by
		// SVG; a valid value other than SVG is logged so the choice shows in the log.
		String valueString = (String) SimDiffSettings.getInstance().reportScreenshotFileFormat.get();
		ScreenshotFormat value = ScreenshotFormat.parse(valueString);

		// Check for invalid values
		if (value == null) {
			LOGGER.error("Picked up invalid value from ini file, defaulting to svg: "
					+ SimDiffSettings.getInstance().reportScreenshotFileFormat.getName() + " = " + valueString); 
			if (SimMerge.isAutomation())
				ErrorDialogs.showWarning(LocalizedMessages.translateGlobal(MessageKey.simmerge_invalid_screenshot_format_option,
						SimDiffSettings.getInstance().reportScreenshotFileFormat.getName(),
						valueString));
			return ScreenshotFormat.SVG;
		} else if (ScreenshotFormat.SVG != value) {
			// Log the valid value if is not equal to the default value
			LOGGER.info("Picked up from ini file: "
					+ SimDiffSettings.getInstance().reportScreenshotFileFormat.getName() + " = " + valueString); 
		}
		return value;
	}

	public static boolean isAutomation() {
		// Only the presence of the property matters; its value is never read.
		return System.getProperty("com.simdiff.automation") != null; 
	}

	public static boolean isJapanRegion() {
		// Defaults to Global, and only the exact, case-sensitive value Japan selects the Japan
		// region.
		return "Japan".equals(System.getProperty("com.simdiff.region", "Global")); 
	}

	public static boolean isCommandLine() {
		// commandline indicated when this property is not null
		return System.getProperty("com.jaltalio.commandline") != null;
	}

	/**
	 * Creates a document object for the comparison based on information from
	 * arguments map.
	 * @param argsMap the command line arguments map
	 * @return the initialized SimMerge document
	 */
	private static FileReviewSource createDocument(Map argsMap) {
		String baseModel = null;
		String leftModel = null;
		String rightModel = null;
		String outputModel = null;
		String baseLabel = null;
		String leftLabel = null;
		String rightLabel = null;
		String outputLabel = null;
		String baseSubsystem = null;
		String leftSubsystem = null;
		String rightSubsystem = null;

		baseModel = (String) argsMap.get("baseModel"); 
		leftModel = (String) argsMap.get("leftModel"); 
		rightModel = (String) argsMap.get("rightModel"); 
		outputModel = (String) argsMap.get("outputModel"); 
		baseLabel = (String) argsMap.get("baseLabel"); 
		leftLabel = (String) argsMap.get("leftLabel"); 
		rightLabel = (String) argsMap.get("rightLabel"); 
		outputLabel = (String) argsMap.get("outputLabel"); 
		// if subsystem path is not provided use empty string as default
		baseSubsystem = (String) argsMap.getOrDefault("baseSubsystemPath", ""); 
		// Subsystem paths default to empty rather than null, which isValidSubsystemPath treats as
		// the whole model.
		leftSubsystem = (String) argsMap.getOrDefault("leftSubsystemPath", ""); 
		rightSubsystem = (String) argsMap.getOrDefault("rightSubsystemPath", ""); 

		// Set the MergeContext depending on whether a base model has been provided
		MergeContext context;
		// Supplying a base model makes the comparison three-way; without one it is two-way.
		if (baseModel == null) {
			context = MergeContext.TWO_WAY;
		} else {
			context = MergeContext.THREE_WAY;
		}

		// Set the OperationMode based on program arguments
		OperationMode mode = OperationMode.COMPARISON;
		// The merge key may also have been added by checkArgs when an output model was given to a
		// team edition.
		if (argsMap.containsKey("merge")) 
			mode = OperationMode.MERGE;

		// Add Link Breaking parameters in comparison mode
		SourceSpecs modelInitializers = null;
		// Link-break setup is built only for comparisons that also pass -breakLinks, so the bl
		// options have no effect in merge mode.
		if (mode.equals(OperationMode.COMPARISON) && argsMap.containsKey("breakLinks")) 
			modelInitializers = buildBreakLinkSetup(argsMap);

		// Add Workspace parameters if workspace comparison is on
		SourceSpecs setupScript = null;
		// Workspace setup is built only when -cmpWorkspace is on, ignoring case; a missing option
		// yields null, which equalsIgnoreCase treats as not equal.
		if ("on".equalsIgnoreCase((String) argsMap.get("cmpWorkspace"))) 
			setupScript = buildWorkspaceSetup(argsMap);

		// The listener is created with the chosen mode and context and handed to the document
		// constructor.
		ModelListener listener = new ModelListener(mode, context);
		FileReviewSource document = null;
		try {
			// Command-line runs only check that the files exist and leave subsystem paths to the
			// document; GUI runs also load the models and walk the subsystem paths, and a failure
			// there returns null so the selection window opens instead.
			if (isCommandLine()) {
				if (leftModel == null || rightModel == null ||
						!new File(leftModel).isFile() || !new File(rightModel).isFile() ||
						(baseModel != null && !new File(baseModel).isFile())) {
					// let the subsequent error handling take care of this situation
					document = null;
				} else {
					document = new FileReviewSource(listener, baseModel, leftModel,
							rightModel, baseSubsystem, leftSubsystem, rightSubsystem,
							outputModel, baseLabel, leftLabel, rightLabel, outputLabel,
							modelInitializers, setupScript, null);
				}
			} else {
				// regular GUI behavior
				if (!validateModelPaths(baseModel, baseSubsystem, leftModel, leftSubsystem, rightModel, rightSubsystem)) {
					document = null;
				} else {
					document = new FileReviewSource(listener, baseModel, leftModel,
							rightModel, baseSubsystem, leftSubsystem, rightSubsystem,
							outputModel, baseLabel, leftLabel, rightLabel, outputLabel,
							modelInitializers, setupScript, null);
				}
			}
		} catch (java.io.IOException e) {
			// A construction IOException is logged and turns into a null return, which main
			// handles like invalid paths.
			LOGGER.error("error creating SimMerge Document", e); 
		}

		return document;
	}

	/**
	 * validate entered models for the subsystem paths
	 * @param baseModel
	 * @param baseSubsystem
	 * @param leftModel
	 * @param leftSubsystem
	 * @param rightModel
	 * @param rightSubsystem
	 * @return true if the model paths and subsystem paths are valid
	 */
	private static boolean validateModelPaths(String baseModel, String baseSubsystem, String leftModel, String leftSubsystem, String rightModel, String rightSubsystem) {
		// Left and right models are required and must be regular files; the base model is optional
		// but must be a regular file when given.
		if (leftModel == null || !isRegularFile(leftModel)) {
			return false;
		} else if (rightModel == null || !isRegularFile(rightModel)) {
			return false;
		} else if (baseModel != null && !isRegularFile(baseModel)) {
			return false;
		}

		// Each model that has a subsystem path is loaded first, so one that fails to load returns
		// false before the path walk. A base subsystem given without a base model makes the File
		// constructor throw on null, and the catch also returns false.
		try {
			// make sure that when subsystem path is provided that the models load
			if (!leftSubsystem.isEmpty()) {
				ModelCache.loadModel(new File(leftModel), null);
			}
			if (!rightSubsystem.isEmpty()) {
				ModelCache.loadModel(new File(rightModel), null);
			}
			if (!baseSubsystem.isEmpty()) {
				ModelCache.loadModel(new File(baseModel), null);
			}
		} catch (Exception e) {
			LOGGER.error("error creating Model", e); 
			return false;
		}

		// The base subsystem path is walked only when a base model was given.
		if (!isValidSubsystemPath(leftModel, leftSubsystem) || !isValidSubsystemPath(rightModel, rightSubsystem) || (baseModel != null && !isValidSubsystemPath(baseModel, baseSubsystem))) {
			return false;
		}

		return true;
	}

	/**
	 * Return true if the model argument is an existing regular file.
	 * @param model
	 * @return
	 */
	private static boolean isRegularFile(String model) {
		// Paths.get throws InvalidPathException for text the platform cannot turn into a path, and
		// that is reported as not a regular file.
		try {
			// Paths.get throws for strings that are not valid paths
			return (model != null && Files.isRegularFile(Paths.get(model)));
		} catch(InvalidPathException ex) {
			return false;
		}
	}

	/**
	 * Validate the given subsystem path exist in the model.
	 * @param model
	 * @param subSystemPath
	 * @return
	 */
	private static boolean isValidSubsystemPath(String model, String subSystemPath) {
		// An empty path means the whole model and is accepted without loading it.
		if (subSystemPath.isEmpty())
			return true;

		ObjectPath path = new ObjectPath(subSystemPath);
		String[] separatedPath = path.getSegments();

		// A path that yields no segments is logged and rejected.
		if (separatedPath.length < 1) {
			LOGGER.error("Empty subsystem path: " + subSystemPath); 
			return false;
		}

		try {
			// The model is loaded through ModelCache and the walk starts at its root system.
			DiffRoot root = ModelCache.loadModel(new File(model), null);
			SystemElement system = root.root;
			// Descends one level per segment: each segment must name a child block of the current
			// system, that block must be a subsystem, and its child system becomes the next level.
			// For Ctrl/Filter, Ctrl is looked up under the root and Filter inside Ctrl's system.
			for (int i = 0; i < separatedPath.length; i++) {
				Block subSystem = ModelUtils.findChildBlockByName(system, separatedPath[i]);
				if (subSystem == null) {
					// The logged path is the model root's name plus the segments up to and
					// including the failing one, such as model/Ctrl when Ctrl is missing.
					String modelPath = root.root.getName() + "/" + path.subPath(0, i + 1).asString(); 
					String message = LocalizedMessages.translateGlobal(MessageKey.subsystem_diff_invalid_subsystem_path, modelPath); 
					LOGGER.error(message); 
					return false;
				}
				if (!ModelUtils.isSubSystemBlock(subSystem)) {
					String modelPath = root.root.getName() + "/" + path.subPath(0, i + 1).asString(); 
					String message = LocalizedMessages.translateGlobal(MessageKey.subsystem_diff_not_a_subsystem_block, modelPath); 
					LOGGER.error(message);
					return false;
				}
				system = subSystem.getChildSystem();
			}
		} catch (Exception e) {
			// Exceptions during loading or lookup return false without a log entry.
			return false;
		}
		return true;
	}

	/**
	 * Shows the results window for the document, or the model selection dialog
	 * if the document is missing or the results window cannot be created.
	 * @param argsMap
	 * @param document
	 */
	private static Window showUi(Map argsMap, FileReviewSource document) {
		String baseModel;
		String leftModel;
		String rightModel;
		String outputModel;
		String baseLabel = null;
		String leftLabel = null;
		String rightLabel = null;
		String outputLabel = null;
		String baseSubsystem;
		String leftSubsystem;
		String rightSubsystem;

		baseModel = (String) argsMap.get("baseModel"); 
		leftModel = (String) argsMap.get("leftModel"); 
		rightModel = (String) argsMap.get("rightModel"); 
		outputModel = (String) argsMap.get("outputModel"); 
		baseLabel = (String) argsMap.get("baseLabel"); 
		leftLabel = (String) argsMap.get("leftLabel"); 
		rightLabel = (String) argsMap.get("rightLabel"); 
		outputLabel = (String) argsMap.get("outputLabel"); 
		// if subsystem path is not provided use empty string as default
		baseSubsystem = (String) argsMap.getOrDefault("baseSubsystemPath", ""); 
		leftSubsystem = (String) argsMap.getOrDefault("leftSubsystemPath", ""); 
		rightSubsystem = (String) argsMap.getOrDefault("rightSubsystemPath", ""); 
		Window frame;

		// The results window is tried first; an exception while building or showing it is logged
		// at debug level and the selection window opens instead.
		if (document != null) {
			LOGGER.info("Starting UI..."); 
			try {
				frame = new MergeFrame(document, false);

				LOGGER.info("Showing SimDiff results GUI..."); 
				frame.setVisible(true);
				return frame;
			} catch (Exception e) {
				LOGGER.debug("error creating " + MergeFrame.class.getSimpleName(), e); 
				// continue on
			}
		}

		// fall back to the model selection dialog
		StartMergeFrame frame_ = new StartMergeFrame(baseLabel, leftLabel,
				rightLabel, outputLabel);
		// The selection window is prefilled from the same arguments, so a missing or failed
		// document still leaves the user with the paths given on the command line.
		try {
			// Prefilling runs on the event dispatch thread, and this thread waits for it before
			// showing the window. The mode choice takes merge first, then compare, then
			// loadPeerReview.
			SwingUtilities.invokeAndWait(() -> {
				// select a mode from the command line if specified
				if (argsMap.containsKey("merge")) 
					frame_.selectMergeMode();
				else if (argsMap.containsKey("compare")) 
					frame_.selectComparisonMode();
				else if (argsMap.containsKey("loadPeerReview")) 
					frame_.selectLoadMode();

				// The base path is set only when given, while left and right paths are set even
				// when null.
				if (baseModel != null) {
					frame_.setModelPath(DiffSide.Base, baseModel);
					frame_.setSubsystemPath(
							DiffSide.Base, baseSubsystem);
				}
				frame_.setModelPath(DiffSide.Left, leftModel);
				frame_.setSubsystemPath(DiffSide.Left, leftSubsystem);
				frame_.setModelPath(DiffSide.Right, rightModel);
				frame_.setSubsystemPath(DiffSide.Right, rightSubsystem);

				// An output model first switches the window to an explicit output file, then fills
				// in its path.
				if (outputModel != null) {
					frame_.selectOtherModelFile();
					frame_.setModelPath(DiffSide.Output, outputModel);
				}
			});
		} catch (InvocationTargetException ite) {
			// Runtime exceptions from the prefill are rethrown unchanged and other causes are
			// wrapped, so both reach main's outer catch; an interrupt is wrapped too.
			Throwable target = ite.getTargetException();
			if (target instanceof RuntimeException)
				throw (RuntimeException) target;
			throw new RuntimeException(target);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}

		LOGGER.info("Showing Model Selection Dialog ..."); 
		frame_.setVisible(true);

		return frame_;
	}

	/**
	 * @param argsMap
	 * @return
	 */
	private static SourceSpecs buildBreakLinkSetup(Map argsMap) {
		// Each side gets at most one script definition, chosen in the order file, commands,
		// preset; checkArgs has already refused conflicting combinations and checked that named
		// presets exist. A side with none of the three options keeps null.
		ScriptDefinition baseDef = null;
		ScriptDefinition leftDef = null;
		ScriptDefinition rightDef = null;

		// Configure Base Model
		if (argsMap.containsKey("blSetupFileBase")) { 
			baseDef = new ScriptDefinition(SourceKind.File,
					(String) argsMap.get("blSetupFileBase")); 
		} else if (argsMap.containsKey("blSetupCommandsBase")) { 
			baseDef = new ScriptDefinition(SourceKind.Commands,
					(String) argsMap.get("blSetupCommandsBase")); 
		} else if (argsMap.containsKey("blSetupPresetBase")) { 
			// getPreset returns the stored preset, and getValue yields its ScriptDefinition.
			baseDef = PresetStore.getInstance().getPreset(
					(String) argsMap.get("blSetupPresetBase")).getValue(); 
		}

		// Configure Left Model
		if (argsMap.containsKey("blSetupFileLeft")) { 
			leftDef = new ScriptDefinition(SourceKind.File,
					(String) argsMap.get("blSetupFileLeft")); 
		} else if (argsMap.containsKey("blSetupCommandsLeft")) { 
			leftDef = new ScriptDefinition(SourceKind.Commands,
					(String) argsMap.get("blSetupCommandsLeft")); 
		} else if (argsMap.containsKey("blSetupPresetLeft")) { 
			leftDef = PresetStore.getInstance().getPreset(
					(String) argsMap.get("blSetupPresetLeft")).getValue(); 
		}

		// Configure Right Model
		if (argsMap.containsKey("blSetupFileRight")) { 
			rightDef = new ScriptDefinition(SourceKind.File,
					(String) argsMap.get("blSetupFileRight")); 
		} else if (argsMap.containsKey("blSetupCommandsRight")) { 
			rightDef = new ScriptDefinition(SourceKind.Commands,
					(String) argsMap.get("blSetupCommandsRight")); 
		} else if (argsMap.containsKey("blSetupPresetRight")) { 
			rightDef = PresetStore.getInstance().getPreset(
					(String) argsMap.get("blSetupPresetRight")).getValue(); 
		}

		return new SourceSpecs(baseDef, leftDef, rightDef);
	}

	/**
	 * @param argsMap
	 * @return
	 */
	private static SourceSpecs buildWorkspaceSetup(Map argsMap) {
		// Follows the same per-side selection order as buildBreakLinkSetup, reading the
		// ws-prefixed keys instead.
		ScriptDefinition baseDef = null;
		ScriptDefinition leftDef = null;
		ScriptDefinition rightDef = null;

		// Configure Base Model
		if (argsMap.containsKey("wsSetupFileBase")) { 
			baseDef = new ScriptDefinition(SourceKind.File,
					(String) argsMap.get("wsSetupFileBase")); 
		} else if (argsMap.containsKey("wsSetupCommandsBase")) { 
			baseDef = new ScriptDefinition(SourceKind.Commands,
					(String) argsMap.get("wsSetupCommandsBase")); 
		} else if (argsMap.containsKey("wsSetupPresetBase")) { 
			baseDef = PresetStore.getInstance().getPreset(
					(String) argsMap.get("wsSetupPresetBase")).getValue();
		}

		// Configure Left Model
		if (argsMap.containsKey("wsSetupFileLeft")) { 
			leftDef = new ScriptDefinition(SourceKind.File,
					(String) argsMap.get("wsSetupFileLeft")); 
		} else if (argsMap.containsKey("wsSetupCommandsLeft")) { 
			leftDef = new ScriptDefinition(SourceKind.Commands,
					(String) argsMap.get("wsSetupCommandsLeft")); 
		} else if (argsMap.containsKey("wsSetupPresetLeft")) { 
			leftDef = PresetStore.getInstance().getPreset(
					(String) argsMap.get("wsSetupPresetLeft")).getValue();
		}

		// Configure Right Model
		if (argsMap.containsKey("wsSetupFileRight")) { 
			rightDef = new ScriptDefinition(SourceKind.File,
					(String) argsMap.get("wsSetupFileRight")); 
		} else if (argsMap.containsKey("wsSetupCommandsRight")) { 
			rightDef = new ScriptDefinition(SourceKind.Commands,
					(String) argsMap.get("wsSetupCommandsRight")); 
		} else if (argsMap.containsKey("wsSetupPresetRight")) { 
			rightDef = PresetStore.getInstance().getPreset(
					(String) argsMap.get("wsSetupPresetRight")).getValue(); 
		}

		return new SourceSpecs(baseDef, leftDef, rightDef);
	}

	/**
	 * Constructs human-readable string from program argument strings
	 * @param programArgs the program arguments
	 * @return return constructed human-readable string
	 */
	private static String joinArgs(String[] programArgs) {
		// Joins with single spaces and no quoting, so the arguments -l and my model.x become "-l
		// my model.x" and cannot be split back; an empty array gives an empty result.
		StringBuilder b = new StringBuilder();
		final int n = programArgs.length;
		if (n > 0) {
			b.append(programArgs[0]);
			for (int i = 1; i < n; ++i) {
				b.append(' ');
				b.append(programArgs[i]);
			}
		}
		return b.toString();
	}

	/**
	 * Logs raw program arguments that were passed to SimMerge from the command prompt
	 * @param argv the program arguments
	 */
	private static void logProgramArgs(String[] argv) {
		LOGGER.info("Program arguments:    " + joinArgs(argv)); 
	}

	/**
	 * Logs the output from CommandLineParser as given by argsMap
	 * @param argsMap mapping of arguments to values
	 */
	private static void logParsedArgs(Map argsMap) {
		StringBuilder b = new StringBuilder("Parsed program arguments:");
		// Keys are sorted so the log lists the arguments in a stable order between runs.
		ArrayList keyList = new ArrayList(argsMap.keySet());
		Collections.sort(keyList);
		for (String key : (List<String>) keyList) {
			b.append(StringConstants.LINE_SEPARATOR);
			b.append("\t");
			b.append(key);
			// Every value is cast to String; a key whose value is null or empty is logged as the
			// bare key, which is how flags show up.
			String value = (String) argsMap.get(key);
			if (value != null && value.length() > 0) {
				b.append("\t= ");
				b.append(value);
			}
		}
		LOGGER.info(b.toString());
	}

	/**
	 * Logs the product version and the time SimDiff was launched
	 */
	private static void logStartupInfo() {
		// The component label gains an automation suffix in automation runs before the version is
		// appended.
		String component = "SimDiff ";
		if (isAutomation())
			component += "Automation ";
		LOGGER.info(component + getVersion().toString());
		LOGGER.info("Maintenance Date: 20260910"); 
		Date now = new Date();
		LOGGER.info(now.toString()); // local time-zone
		LOGGER.info("Max memory JVM can allocate: "
				+ Runtime.getRuntime().maxMemory());
		// Records whether a display is available, which the headless checks in main depend on
		// later.
		LOGGER.info("GraphicsEnvironment: " + (GraphicsEnvironment.isHeadless() ? "headless" : "windowed"));
	}

	/**
	 * Logs the version of this component
	 */
	private static void logComponentVersion() {
		// Combines AppUtils.getFullVersion with this class's version in one log line.
		LOGGER.info(AppUtils.getFullVersion() + " " + getVersion().toString());
	}

	/**
	 * Logs the system environment settings
	 */
	private static void logEnvironment() {
		// log system environment variables
		Map env = System.getenv();
		// Keys are sorted so the environment dump appears in key order.
		List keyList = new ArrayList(env.keySet());
		Collections.sort(keyList);
		StringWriter writer = new StringWriter();
		PrintWriter pw = new PrintWriter(writer, true);
		pw.println();
		pw.println("****** System environment: ******"); 
		for (String key : (List<String>) keyList) {
			pw.print(key);
			pw.print('=');
			String value = (String) env.get(key);
			// The license token variable is matched ignoring case and its value is replaced by
			// asterisks of the same length before printing.
			if ("MLM_LICENSE_TOKEN".equalsIgnoreCase(key)) { 
				// mask the license token
				value = "*".repeat(value.length());
			}
			pw.println(value);
		}
		pw.println("****** (end System environment) ******"); 
		LOGGER.info(writer.toString());

		// log system properties
		Properties sysProps = System.getProperties();
		// Properties keys are typed as Object, hence the raw Set cast before sorting them as
		// Strings.
		keyList = new ArrayList(sysProps.size());
		for (String key : (Set<String>) (Set) sysProps.keySet()) {
			keyList.add(key);
		}
		Collections.sort(keyList);

		writer = new StringWriter();
		pw = new PrintWriter(writer, true);
		pw.println();
		pw.println("****** System properties: ******"); 
		for (String key : (List<String>) keyList) {
			pw.print(key);
			pw.print('=');
			pw.println(sysProps.get(key));
		}

		pw.println("****** (end System properties) ******"); 
		LOGGER.info(writer.toString());
	}

	/**
	 * Logs the username and hostname
	 */
	private static void logHostInfo() {
		LOGGER.info("User name: " + HostInfo.getUserName());
		LOGGER.info("Hostname: " + HostInfo.getHostName());

		LOGGER.info("Machine IDs: " + HostInfo.getHostIdentifiers());
	}

	/**
	 * Logs registry settings from previous installation
	 */
	private static void logRegistrySettings() {
		// Logs nothing unless RegistryInstallSettings reports an installation; the components are
		// listed by their registry names, separated by commas.
		if (RegistryInstallSettings.isInstalled()) {
			RegistryInstallSettings instance = RegistryInstallSettings
					.getInstance();
			StringWriter sw = new StringWriter();
			PrintWriter logger = new PrintWriter(sw, true);
			logger.println();
			logger.println("****** Registry Settings: ******"); 
			logger.println("Installer language code = " //$NON-NLS-1$
					+ instance.getInstallerLanguage());
			logger.println(
					"Install directory = " + instance.getInstallDir());      //$NON-NLS-1$
			logger.println("Sample models directory = " + instance.getSampleModelsDir()); 
			logger.println(
					"Start menu group = " + instance.getStartMenuGroup());    //$NON-NLS-1$
			// output the component list
			logger.println("Installed components = " //$NON-NLS-1$
					+ instance.getComponents().stream()
							.map(component -> component.registryName)
							.collect(Collectors.joining(", ")));
			logger.println("****** (end Registry Settings) ******"); //$NON-NLS-1$
			LOGGER.info(sw.toString());
		}
	}

	private static boolean isVerbose(Map map) {
		// Only the presence of the key counts; its value is ignored.
		return map.containsKey("verbose"); 
	}

	/**
	 * Take action(s) specified by command line arguments
	 * @param argsMap the map of parsed command line arguments
	 */
	private static void checkArgs(Map argsMap) {
		// Order matters. The informational options (help, deactivation, version, setup, preset
		// list) each end the run before any validation; edition gates, exclusivity checks and file
		// checks follow, and each failing check goes through showUsageMessage, which exits with
		// FAILURE_INPUTS. The method also writes some options into settings and into argsMap
		// itself.
		LOGGER.debug("Begin method checkArgs(Map argsMap)"); 

		// check if we need to display help during execution
		if (argsMap.containsKey("h")) 
			showHelp();

		// Deactivation ends the run with SUCCESS when the request is submitted and with
		// FAILURE_LICENSING when it is not supported.
		if (argsMap.containsKey("olDeactivate")) {
			try {
				OLicense.getInstance().requestDeactivation();
				ErrorDialogs.showInfo(
						LocalizedMessages.translateGlobal(
								MessageKey.msg_ol_deactivation_request_submitted),
						LocalizedMessages.translateGlobal(
								MessageKey.title_ol_deactivation_request,
								AppUtils.getVersionWithUpgrade()));
				AppUtils.exit(ExitStatus.SUCCESS);
			} catch (UnsupportedOperationException e) {
				LOGGER.error("Unable to process OL self-deactivation request", e); 
				ErrorDialogs.reportError(
						LocalizedMessages.translateGlobal(
								MessageKey.msg_ol_deactivation_request_unavailable),
						LocalizedMessages.translateGlobal(
								MessageKey.title_ol_deactivation_request,
								AppUtils.getVersionWithUpgrade()));
				AppUtils.exit(ExitStatus.FAILURE_LICENSING);
			}
		}

		// -version is honoured only on the command line and prints straight to standard output,
		// bypassing the message sink.
		if (isCommandLine() && argsMap.containsKey("version")) {
			LOGGER.info("Executing -version command line option."); 
			String versionText = AppUtils.getVersion() + " " + getVersion().toString();
			System.out.println(versionText);
			AppUtils.exit(ExitStatus.SUCCESS);
		}

		// run MATLAB setup e.g. "sd4 -matlabSetup"
		if (SimMerge.isAutomation() && isCommandLine() && argsMap.containsKey("matlabSetup")) { 
			// The setup dialog needs a display, so headless automation runs end with
			// FAILURE_HEADLESS before it is created.
			if (GraphicsEnvironment.isHeadless()) {
				ErrorDialogs.reportError(
						LocalizedMessages.translateGlobal(
								MessageKey.msg_matlab_setup_in_headless),
						LocalizedMessages.translateGlobal(
								MessageKey.title_matlab_setup_in_headless));
				AppUtils.exit(ExitStatus.FAILURE_HEADLESS);
			}

			PreferencesDialog dlg = new PreferencesDialog();
			UiUtils.centerOnOwner(dlg);

			dlg.setVisible(true);

			AppUtils.exit(ExitStatus.SUCCESS);
		}

		// The preset list goes to standard output as tab-separated name and script kind, after a
		// translated header, and the run then ends.
		if (argsMap.containsKey("listSetupPresets")) {
			LOGGER.info("Executing -listSetupPresets command line option."); 

			PresetStore store = PresetStore.getInstance();
			// list all available presets, name and script type
			String header = String.format("%s\t%s",
					LocalizedMessages.translateGlobal(
							MessageKey.script_config_preset_preset_name_label),
					LocalizedMessages.translateGlobal(
							MessageKey.script_config_preset_setup_script_type_label));
			System.out.println(header);
			for (Preset preset : (Iterable<Preset>) store.getPresets()) {
				String row = String.format("%s\t\t%s",
						preset.getName(),
						preset.getValue().getKindName());
				System.out.println(row);
			}

			AppUtils.exit(ExitStatus.SUCCESS);
		}

		// The edition here already reflects any override from applyEditionOverrides.
		Edition edition = LicenseManager.getInstance().getEdition();

		// Non-team editions may not merge or name an output model, under either the long or the
		// short key.
		if (!Edition.isTeam(edition)) {
			// merge options are not allowed for this edition
			if (argsMap.containsKey("merge")) { 
				showUsageMessage(LocalizedMessages
						.translateGlobal(
								MessageKey.simmerge_usage_option_not_allowed_for_edition,
								"merge",  //$NON-NLS-1$
								edition.getDisplayName()));
			}
			if (argsMap.containsKey("outputModel")) { 
				showUsageMessage(LocalizedMessages
						.translateGlobal(
								MessageKey.simmerge_usage_option_not_allowed_for_edition,
								"outputModel",  //$NON-NLS-1$
								edition.getDisplayName()));
			}
			if (argsMap.containsKey("o")) { 
				showUsageMessage(LocalizedMessages
						.translateGlobal(
								MessageKey.simmerge_usage_option_not_allowed_for_edition,
								"o",  //$NON-NLS-1$
								edition.getDisplayName()));
			}
		}

		// The export options need an edition accepted by Edition.isAutomationOrLicensedTier.
		if (!Edition.isAutomationOrLicensedTier(edition)) {
			// export options are not allowed for this edition
			if (argsMap.containsKey("export")) { 
				showUsageMessage(LocalizedMessages
						.translateGlobal(
								MessageKey.simmerge_usage_option_not_allowed_for_edition,
								"export", edition.getDisplayName()));  //$NON-NLS-1$
			}
			if (argsMap.containsKey("exportMfile")) { 
				showUsageMessage(LocalizedMessages
						.translateGlobal(
								MessageKey.simmerge_usage_option_not_allowed_for_edition,
								"exportMfile",  //$NON-NLS-1$
								edition.getDisplayName()));
			}
			if (argsMap.containsKey("exportHilitedModels")) { 
				showUsageMessage(LocalizedMessages
						.translateGlobal(
								MessageKey.simmerge_usage_option_not_allowed_for_edition,
								"exportHilitedModels",  //$NON-NLS-1$
								edition.getDisplayName()));
			}
		}

		// Loading a PR file needs an edition accepted by
		// Edition.isProfessionalTeamOrReviewLicense.
		if (!Edition.isProfessionalTeamOrReviewLicense(edition)) {
			if (argsMap.containsKey("loadPeerReview")) { 
				showUsageMessage(LocalizedMessages
						.translateGlobal(
								MessageKey.simmerge_usage_option_not_allowed_for_edition,
								"loadPeerReview",  //$NON-NLS-1$
								edition.getDisplayName()));
			}
		}

		// can't load a Peer Review file while merging
		if (argsMap.containsKey("merge") && argsMap.containsKey("loadPeerReview")) { 
			// Merging and loading a PR file exclude each other.
			showUsageMessage(LocalizedMessages
					.translateGlobal(
							MessageKey.simmerge_usage_exclusive_options,
							"loadPeerReview",  //$NON-NLS-1$
							"merge")); //$NON-NLS-1$
		}

		// -compare excludes merging, loading a PR file and naming an output model.
		if (argsMap.containsKey("compare")) { 
			if (argsMap.containsKey("merge")) { 
				showUsageMessage(LocalizedMessages.translateGlobal(
						MessageKey.simmerge_usage_exclusive_options,
						"compare",
						"merge")); //$NON-NLS-1$
			}
			if (argsMap.containsKey("loadPeerReview")) { 
				showUsageMessage(LocalizedMessages.translateGlobal(
						MessageKey.simmerge_usage_exclusive_options,
						"compare",
						"loadPeerReview")); 
			}
			if (argsMap.containsKey("outputModel")) { 
				showUsageMessage(LocalizedMessages.translateGlobal(
						MessageKey.simmerge_usage_exclusive_options,
						"compare",
						"outputModel")); 
			}
			if (argsMap.containsKey("o")) { 
				showUsageMessage(LocalizedMessages.translateGlobal(
						MessageKey.simmerge_usage_exclusive_options,
						"compare",
						"o")); 
			}
		}

		// an output model implies merge mode
		if (argsMap.containsKey("outputModel") || argsMap.containsKey("o")) {  //$NON-NLS-1$//$NON-NLS-2$
			// Adds the merge key for team editions, and createDocument later reads it to choose
			// merge mode; other editions were already refused above for naming an output model.
			if (Edition.isTeam(edition)) { 
				argsMap.put("merge", ""); 
			}
		}

		// all Break Link options are mutually exclusive per model
		if (argsMap.containsKey("blSetupFileBase") && //$NON-NLS-1$
				argsMap.containsKey("blSetupCommandsBase")) { //$NON-NLS-1$
			// For each side the three pairwise tests cover every pair of file, commands and
			// preset, so at most one of them reaches buildBreakLinkSetup.
			showUsageMessage(LocalizedMessages.translateGlobal(
					MessageKey.simmerge_usage_exclusive_options,
					"blSetupFileBase",
					"blSetupCommandsBase")); //$NON-NLS-1$
		}
		if (argsMap.containsKey("blSetupPresetBase") && //$NON-NLS-1$
				argsMap.containsKey("blSetupCommandsBase")) { //$NON-NLS-1$
			showUsageMessage(LocalizedMessages.translateGlobal(
					MessageKey.simmerge_usage_exclusive_options,
					"blSetupPresetBase",
					"blSetupCommandsBase")); //$NON-NLS-1$
		}
		if (argsMap.containsKey("blSetupFileBase") && //$NON-NLS-1$
				argsMap.containsKey("blSetupPresetBase")) { //$NON-NLS-1$
			showUsageMessage(LocalizedMessages.translateGlobal(
					MessageKey.simmerge_usage_exclusive_options,
					"blSetupFileBase",
					"blSetupPresetBase")); //$NON-NLS-1$
		}
		if (argsMap.containsKey("blSetupFileLeft") && //$NON-NLS-1$
				argsMap.containsKey("blSetupCommandsLeft")) { //$NON-NLS-1$
			showUsageMessage(LocalizedMessages.translateGlobal(
					MessageKey.simmerge_usage_exclusive_options,
					"blSetupFileLeft",
					"blSetupCommandsLeft")); //$NON-NLS-1$
		}
		if (argsMap.containsKey("blSetupPresetLeft") && //$NON-NLS-1$
				argsMap.containsKey("blSetupCommandsLeft")) { //$NON-NLS-1$
			showUsageMessage(LocalizedMessages.translateGlobal(
					MessageKey.simmerge_usage_exclusive_options,
					"blSetupPresetLeft",
					"blSetupCommandsLeft")); //$NON-NLS-1$
		}
		if (argsMap.containsKey("blSetupFileLeft") && //$NON-NLS-1$
				argsMap.containsKey("blSetupPresetLeft")) { //$NON-NLS-1$
			showUsageMessage(LocalizedMessages.translateGlobal(
					MessageKey.simmerge_usage_exclusive_options,
					"blSetupFileLeft",
					"blSetupPresetLeft")); //$NON-NLS-1$
		}
		if (argsMap.containsKey("blSetupFileRight") && //$NON-NLS-1$
				argsMap.containsKey("blSetupCommandsRight")) { //$NON-NLS-1$
			showUsageMessage(LocalizedMessages.translateGlobal(
					MessageKey.simmerge_usage_exclusive_options,
					"blSetupFileRight",
					"blSetupCommandsRight")); //$NON-NLS-1$
		}
		if (argsMap.containsKey("blSetupPresetRight") && //$NON-NLS-1$
				argsMap.containsKey("blSetupCommandsRight")) { //$NON-NLS-1$
			showUsageMessage(LocalizedMessages.translateGlobal(
					MessageKey.simmerge_usage_exclusive_options,
					"blSetupPresetRight",
					"blSetupCommandsRight")); //$NON-NLS-1$
		}
		if (argsMap.containsKey("blSetupFileRight") && //$NON-NLS-1$
				argsMap.containsKey("blSetupPresetRight")) { //$NON-NLS-1$
			showUsageMessage(LocalizedMessages.translateGlobal(
					MessageKey.simmerge_usage_exclusive_options,
					"blSetupFileRight",
					"blSetupPresetRight")); //$NON-NLS-1$
		}

		// Workspace diff options are mutually exclusive per model
		if (argsMap.containsKey("wsSetupFileBase") && //$NON-NLS-1$
				argsMap.containsKey("wsSetupCommandsBase")) { //$NON-NLS-1$
			// The same pairwise exclusion is applied to the workspace setup options.
			showUsageMessage(LocalizedMessages.translateGlobal(
					MessageKey.simmerge_usage_exclusive_options,
					"wsSetupFileBase",
					"wsSetupCommandsBase")); //$NON-NLS-1$
		}
		if (argsMap.containsKey("wsSetupPresetBase") && //$NON-NLS-1$
				argsMap.containsKey("wsSetupCommandsBase")) { //$NON-NLS-1$
			showUsageMessage(LocalizedMessages.translateGlobal(
					MessageKey.simmerge_usage_exclusive_options,
					"wsSetupPresetBase",
					"wsSetupCommandsBase")); //$NON-NLS-1$
		}
		if (argsMap.containsKey("wsSetupFileBase") && //$NON-NLS-1$
				argsMap.containsKey("wsSetupPresetBase")) { //$NON-NLS-1$
			showUsageMessage(LocalizedMessages.translateGlobal(
					MessageKey.simmerge_usage_exclusive_options,
					"wsSetupFileBase",
					"wsSetupPresetBase")); //$NON-NLS-1$
		}
		if (argsMap.containsKey("wsSetupFileLeft") && //$NON-NLS-1$
				argsMap.containsKey("wsSetupCommandsLeft")) { //$NON-NLS-1$
			showUsageMessage(LocalizedMessages.translateGlobal(
					MessageKey.simmerge_usage_exclusive_options,
					"wsSetupFileLeft",
					"wsSetupCommandsLeft")); //$NON-NLS-1$
		}
		if (argsMap.containsKey("wsSetupPresetLeft") && //$NON-NLS-1$
				argsMap.containsKey("wsSetupCommandsLeft")) { //$NON-NLS-1$
			showUsageMessage(LocalizedMessages.translateGlobal(
					MessageKey.simmerge_usage_exclusive_options,
					"wsSetupPresetLeft",
					"wsSetupCommandsLeft")); //$NON-NLS-1$
		}
		if (argsMap.containsKey("wsSetupFileLeft") && //$NON-NLS-1$
				argsMap.containsKey("wsSetupPresetLeft")) { //$NON-NLS-1$
			showUsageMessage(LocalizedMessages.translateGlobal(
					MessageKey.simmerge_usage_exclusive_options,
					"wsSetupFileLeft",
					"wsSetupPresetLeft")); //$NON-NLS-1$
		}
		if (argsMap.containsKey("wsSetupFileRight") && //$NON-NLS-1$
				argsMap.containsKey("wsSetupCommandsRight")) { //$NON-NLS-1$
			showUsageMessage(LocalizedMessages.translateGlobal(
					MessageKey.simmerge_usage_exclusive_options,
					"wsSetupFileRight",
					"wsSetupCommandsRight")); //$NON-NLS-1$
		}
		if (argsMap.containsKey("wsSetupPresetRight") && //$NON-NLS-1$
				argsMap.containsKey("wsSetupCommandsRight")) { //$NON-NLS-1$
			showUsageMessage(LocalizedMessages.translateGlobal(
					MessageKey.simmerge_usage_exclusive_options,
					"wsSetupPresetRight",
					"wsSetupCommandsRight")); //$NON-NLS-1$
		}
		if (argsMap.containsKey("wsSetupFileRight") && //$NON-NLS-1$
				argsMap.containsKey("wsSetupPresetRight")) { //$NON-NLS-1$
			showUsageMessage(LocalizedMessages.translateGlobal(
					MessageKey.simmerge_usage_exclusive_options,
					"wsSetupFileRight",
					"wsSetupPresetRight")); //$NON-NLS-1$
		}

		// all Break Link options are only applicable in comparison mode
		if (argsMap.containsKey("breakLinks")) { //$NON-NLS-1$
			// in the GUI, breakLinks requires the compare option
			if (!isCommandLine() && !argsMap.containsKey("compare")) { //$NON-NLS-1$
				// In the GUI -breakLinks needs -compare; command-line runs skip this check.
				showUsageMessage(LocalizedMessages.translateGlobal(
						MessageKey.simmerge_usage_option_only_available_in_mode,
						"breakLinks",  //$NON-NLS-1$
						LocalizedMessages
								.translateGlobal(MessageKey.operation_mode_comparison)));
			}
		}

		// break link options are ignored unless the breakLinks option is specified
		if (!argsMap.containsKey("breakLinks")) {  //$NON-NLS-1$
			// Break-link options given without -breakLinks only log a warning, and createDocument
			// then does not build a link-break setup.
			if (argsMap.containsKey("blSetupFileBase") //$NON-NLS-1$
					|| argsMap.containsKey("blSetupCommandsBase") //$NON-NLS-1$
					|| argsMap.containsKey("blSetupPresetBase") //$NON-NLS-1$
					|| argsMap.containsKey("blSetupFileLeft") //$NON-NLS-1$
					|| argsMap.containsKey("blSetupCommandsLeft") //$NON-NLS-1$
					|| argsMap.containsKey("blSetupPresetLeft") //$NON-NLS-1$
					|| argsMap.containsKey("blSetupFileRight") //$NON-NLS-1$
					|| argsMap.containsKey("blSetupCommandsRight") //$NON-NLS-1$
					|| argsMap.containsKey("blSetupPresetRight")) { //$NON-NLS-1$
				LOGGER.warn("Break Link configuration options were passed but the -breakLinks option is missing. " + //$NON-NLS-1$
						"Break Links will be disabled."); //$NON-NLS-1$
			}
		}

		// Get the workspace comparison option from the program arguments
		String cmpWorkspace_arg = (String) argsMap.get("cmpWorkspace"); 
		// The on/off options are written into the settings for this run: on in any letter case
		// means true and any other value false, so a misspelled value switches the feature off.
		if (cmpWorkspace_arg != null) {
			SimDiffSettings.getInstance().compareWorkspace
			.set(Boolean.valueOf("on".equalsIgnoreCase(cmpWorkspace_arg)));
		}

		String reportOption = (String) argsMap.get("htmlScreenshots"); 
		if (reportOption != null) {
			// main and exportResults read this setting after this method returns, so the argument
			// affects both the connection decision and the HTML report.
			SimDiffSettings.getInstance().htmlScreenshots.set(Boolean.valueOf("on".equalsIgnoreCase(reportOption))); 
		}

		// Get the report option from the program arguments
		String addDelReportOption = (String) argsMap.get("reportShowAdditionDeletionContents"); 
		if (addDelReportOption != null) {
			SimDiffSettings.getInstance().includeContentsOfAddedDeletedContainers
			.set(Boolean.valueOf("on".equalsIgnoreCase(addDelReportOption)));
		}

		// warn if WorkspaceDiff options are passed but it is disabled
		if(!(Boolean)SimDiffSettings.getInstance().compareWorkspace.get()){
			if (argsMap.containsKey("wsSetupFileBase") || //$NON-NLS-1$
					argsMap.containsKey("wsSetupCommandsBase") || //$NON-NLS-1$
					argsMap.containsKey("wsSetupPresetBase") || //$NON-NLS-1$
					argsMap.containsKey("wsSetupFileLeft") || //$NON-NLS-1$
					argsMap.containsKey("wsSetupCommandsLeft") || //$NON-NLS-1$
					argsMap.containsKey("wsSetupPresetLeft") || //$NON-NLS-1$
					argsMap.containsKey("wsSetupFileRight") || //$NON-NLS-1$
					argsMap.containsKey("wsSetupCommandsRight") || //$NON-NLS-1$
					argsMap.containsKey("wsSetupPresetRight")) { //$NON-NLS-1$
				LOGGER.warn("WorkspaceDiff configuration options were passed but the Workspace Diff is disabled. " + //$NON-NLS-1$
						"Workspace Diff will be disabled."); //$NON-NLS-1$
			}
		}

		if (SimMerge.isCommandLine()) {
			// Left and right models are required on the command line, under either the long or the
			// short key; missing ones end the run with FAILURE_INPUTS.
			if (!(argsMap.containsKey("leftModel") || argsMap.containsKey("l")) //$NON-NLS-1$ //$NON-NLS-2$
					|| !(argsMap.containsKey("rightModel") || argsMap.containsKey("r"))) { //$NON-NLS-1$ //$NON-NLS-2$
				ErrorDialogs
				.showInfo(LocalizedMessages
						.translateGlobal(MessageKey.non_interactive_mode_error_30002));
				AppUtils.exit(ExitStatus.FAILURE_INPUTS);
			}

			String lft = (String) argsMap.get("leftModel"); //$NON-NLS-1$
			String rgt = (String) argsMap.get("rightModel"); //$NON-NLS-1$
			String ancestor = (String) argsMap.get("baseModel"); //$NON-NLS-1$

			// if not valid, log and exit task
			if (lft != null) {
				// Existence checks read only the long keys; each missing model file has its own
				// message and ends the run with FAILURE_INPUTS.
				File leftModelFile = new File(lft);
				if (!leftModelFile.isFile()) { // if this is not a file
					ErrorDialogs
					.showInfo(LocalizedMessages
							.translateGlobal(MessageKey.non_interactive_mode_error_40001));
					AppUtils.exit(ExitStatus.FAILURE_INPUTS);
				}
			}
			if (rgt != null) {
				File rightModelFile = new File(rgt);
				if (!rightModelFile.isFile()) { // if this is not a file
					ErrorDialogs
					.showInfo(LocalizedMessages
							.translateGlobal(MessageKey.non_interactive_mode_error_40002));
					AppUtils.exit(ExitStatus.FAILURE_INPUTS);
				}
			}
			if (ancestor != null) {
				File ancestorFile = new File(ancestor);
				if (!ancestorFile.isFile()) { // if this is not a file
					ErrorDialogs
					.showInfo(LocalizedMessages
							.translateGlobal(MessageKey.non_interactive_mode_error_40003));
					AppUtils.exit(ExitStatus.FAILURE_INPUTS);
				}
			}

			// In the Japan region only the output folder of -export is checked, since there that
			// option names the legacy report.
			if (isJapanRegion()) {
				if (argsMap.containsKey("export")) {  //$NON-NLS-1$
					File outputDir = new File((String) argsMap.get("export")) //$NON-NLS-1$
							.getParentFile();
					// getParentFile is null for a bare file name, so a file in the working
					// directory skips the folder check.
					if (outputDir != null && !outputDir.isDirectory()) {
						ErrorDialogs.showInfo(
								LocalizedMessages
								.translateGlobal(
										MessageKey.non_interactive_mode_error_40004,
										FileUtil.absolutePath(outputDir)));
						AppUtils.exit(ExitStatus.FAILURE_INPUTS);
					}
				}
			} else {
				// check if the export filename was not given in conjunction with the exportIfDifferent flag
				if (argsMap.containsKey("exportIfDifferent") && //$NON-NLS-1$
						!argsMap.containsKey("export")) { //$NON-NLS-1$
					// -exportIfDifferent needs -export and is refused without it.
					showUsageMessage(LocalizedMessages
							.translateGlobal(MessageKey.simmerge_usage_option_requires_option,
									"exportIfDifferent", "export")); //$NON-NLS-1$
				}

				if (argsMap.containsKey("export")) { //$NON-NLS-1$
					File exportFile = new File((String) argsMap.get("export")); //$NON-NLS-1$
					File outputDir = exportFile.getParentFile();
					if (outputDir != null && !outputDir.isDirectory()) {
						ErrorDialogs.showInfo(
								LocalizedMessages
								.translateGlobal(
										MessageKey.non_interactive_mode_error_40004,
										FileUtil.absolutePath(outputDir)));
						AppUtils.exit(ExitStatus.FAILURE_INPUTS);
					}

					// validateExportFile returns true for an invalid file or combination, so a
					// true result ends the run.
					if (validateExportFile(argsMap, exportFile)) {
						AppUtils.exit(ExitStatus.FAILURE_INPUTS);
					}
				}

				// Only the output folder of -exportLegacy is checked here; its extension decides
				// the format later in exportResults.
				if (argsMap.containsKey("exportLegacy")) { 
					File outputDir = new File((String) argsMap.get("exportLegacy")) //$NON-NLS-1$
							.getParentFile();
					if (outputDir != null && !outputDir.isDirectory()) {
						ErrorDialogs.showInfo(
								LocalizedMessages
								.translateGlobal(
										MessageKey.non_interactive_mode_error_40004,
										FileUtil.absolutePath(outputDir)));
						AppUtils.exit(ExitStatus.FAILURE_INPUTS);
					}
				}
			}

			if (argsMap.containsKey("exportMfile")) { //$NON-NLS-1$
				// if the name of the M function is not valid,
				// log and exit task (exportMfile)
				String arg1 = (String) argsMap.get("exportMfile"); //$NON-NLS-1$
				// The M file name must be an identifier followed by .m, as tested in
				// isValidMFileName.
				if (!isValidMFileName(arg1)) {
					ErrorDialogs
					.showInfo(LocalizedMessages
							.translateGlobal(MessageKey.non_interactive_mode_error_30007));
					AppUtils.exit(ExitStatus.FAILURE_INPUTS);
				}
			}
		}

		// verify that the saved setup preset(s) exist
		PresetStore store = PresetStore.getInstance();
		// Preset names are checked against PresetStore so that the later lookups in
		// buildBreakLinkSetup and buildWorkspaceSetup find a preset.
		if (argsMap.containsKey("blSetupPresetBase")) { //$NON-NLS-1$
			String name = (String) argsMap.get("blSetupPresetBase");
			if (!store.contains(name)) {
				showUsageMessage(LocalizedMessages
						.translateGlobal(MessageKey.msg_no_preset_by_that_name,
								argsMap.get("blSetupPresetBase")));
			}
		}
		if (argsMap.containsKey("blSetupPresetLeft")) { 
			String name = (String) argsMap.get("blSetupPresetLeft");
			if (!store.contains(name)) {
				showUsageMessage(LocalizedMessages
						.translateGlobal(MessageKey.msg_no_preset_by_that_name,
								argsMap.get("blSetupPresetLeft")));
			}
		}
		if (argsMap.containsKey("blSetupPresetRight")) { 
			String name = (String) argsMap.get("blSetupPresetRight");
			if (!store.contains(name)) {
				showUsageMessage(LocalizedMessages
						.translateGlobal(MessageKey.msg_no_preset_by_that_name,
								argsMap.get("blSetupPresetRight")));
			}
		}

		// verify that the saved setup preset(s) exist for Workspace Diff
		if (argsMap.containsKey("wsSetupPresetBase")) { //$NON-NLS-1$
			String name = (String) argsMap.get("wsSetupPresetBase");
			if (!store.contains(name)) {
				showUsageMessage(LocalizedMessages
						.translateGlobal(MessageKey.msg_no_preset_by_that_name,
								argsMap.get("wsSetupPresetBase")));
			}
		}
		if (argsMap.containsKey("wsSetupPresetLeft")) { 
			String name = (String) argsMap.get("wsSetupPresetLeft");
			if (!store.contains(name)) {
				showUsageMessage(LocalizedMessages
						.translateGlobal(MessageKey.msg_no_preset_by_that_name,
								argsMap.get("wsSetupPresetLeft")));
			}
		}
		if (argsMap.containsKey("wsSetupPresetRight")) { 
			String name = (String) argsMap.get("wsSetupPresetRight");
			if (!store.contains(name)) {
				showUsageMessage(LocalizedMessages
						.translateGlobal(MessageKey.msg_no_preset_by_that_name,
								argsMap.get("wsSetupPresetRight")));
			}
		}

		if (argsMap.containsKey("reportLanguage")) { 
			String reportLanguage = (String) argsMap.get("reportLanguage");

			// Accepted codes are stored exactly as given, so DE keeps its upper case; any other
			// code is refused with a usage message.
			if (isSupportedReportLanguage(reportLanguage)) {
				SimDiffSettings.getInstance().reportLanguage.set(reportLanguage);
			} else {
				showUsageMessage(LocalizedMessages
						.translateGlobal(MessageKey.msg_invalid_report_language_option,
								argsMap.get("reportLanguage")));
			}
		}
	}

	/**
	 * Checks the Peer Review export file name and the options given with it.
	 * @param argsMap
	 * @param exportFile
	 * @return true if the export file or the options are invalid
	 */
	private static boolean validateExportFile(Map argsMap, File exportFile) {
		// the 'export' option requires a .html file
		if (!exportFile.getName().toLowerCase().endsWith(".html")) {
			// The PR file must end in .html, ignoring case; unlike the legacy report, .htm is not
			// accepted here.
			ErrorDialogs
			.showInfo(LocalizedMessages
					.translateGlobal(
							MessageKey.non_interactive_mode_exporting_to_peer_review_file_with_non_html_file,
							"export", "exportLegacy")); //$NON-NLS-1$ //$NON-NLS-2$
			return true;
		}

		// Every conflicting option is collected so one message lists them all, for example
		// "-exportMfile, -htmlScreenshots".
		StringJoiner invalidOptions = new StringJoiner(", "); //$NON-NLS-1$
		if (argsMap.containsKey("exportLegacy")) { //$NON-NLS-1$
			invalidOptions.add("-exportLegacy"); //$NON-NLS-1$
		}
		if (argsMap.containsKey("exportMfile")) { //$NON-NLS-1$
			invalidOptions.add("-exportMfile"); //$NON-NLS-1$
		}
		if (argsMap.containsKey("exportAssetsDir")) { //$NON-NLS-1$
			invalidOptions.add("-exportAssetsDir"); //$NON-NLS-1$
		}
		if (argsMap.containsKey("exportHilitedModels")) { //$NON-NLS-1$
			invalidOptions.add("-exportHilitedModels"); //$NON-NLS-1$
		}
		if (argsMap.containsKey("htmlScreenshots")) { //$NON-NLS-1$
			invalidOptions.add("-htmlScreenshots"); //$NON-NLS-1$
		}
		if (argsMap.containsKey("screenshotFormat")) { //$NON-NLS-1$
			invalidOptions.add("-screenshotFormat"); //$NON-NLS-1$
		}
		// prevents combining -export with the other export options
		String foundInvalid = invalidOptions.toString();
		// With nothing added the joiner yields an empty string, which marks the combination as
		// valid.
		if (!foundInvalid.isEmpty()) {
			ErrorDialogs
			.showInfo(LocalizedMessages
					.translateGlobal(
							MessageKey.non_interactive_mode_exporting_to_peer_review_file_with_invalid_options,
							"export", //$NON-NLS-1$
							foundInvalid, "exportLegacy")); //$NON-NLS-1$
			return true;
		}
		return false;
	}

	/**
	 * Applies edition overrides given on the command line.
	 * @param argsMap 
	 */
	private static void applyEditionOverrides(Map argsMap) {
		// Check if they requested the standard edition
		if (argsMap.containsKey("standard") || argsMap.containsKey("basic")) { //$NON-NLS-1$
			// The checks run in the order standard, professional, review, so when several are
			// given the review override is the last one set; standard and professional each also
			// accept an alias key.
			LicenseManager.getInstance()
					.setOverrideEdition(Edition.STANDARD);
		}

		// Check if they requested the professional edition
		if (argsMap.containsKey("professional") || argsMap.containsKey("classic")) { 
			LicenseManager.getInstance().setOverrideEdition(Edition.PROFESSIONAL);
		}

		// Check if they requested the peer review edition
		if (argsMap.containsKey("review")) { //$NON-NLS-1$
			LicenseManager.getInstance().setOverrideEdition(Edition.REVIEW);
		}
	}

	private static void checkLinuxDependencies() {
		// Missing tools only produce warnings. csh must resolve to a path ending in /bin/csh, and
		// GUI runs also check for wmctrl and for either Desktop BROWSE support or xdg-open.
		if (Platform.isLinux()) {
			// verify csh is available
			if (commandResolvesTo("csh", "/bin/csh")) { //$NON-NLS-1$ //$NON-NLS-2$
				LOGGER.info("Verified command is available: '/bin/csh'"); //$NON-NLS-1$
			} else {
				ErrorDialogs
						.showWarning(
								LocalizedMessages
										.translateGlobal(
												MessageKey.msg_missing_dependency_csh),
								LocalizedMessages.translateGlobal(
										MessageKey.title_missing_dependency_detected));
			}

			// verify the GUI dependencies
			if (!SimMerge.isCommandLine()) {
				// verify wmctrl is available
				if (commandExists("wmctrl")) { //$NON-NLS-1$
					LOGGER.info("Verified command is available: 'wmctrl'"); //$NON-NLS-1$
				} else {
					ErrorDialogs
							.showWarning(
									LocalizedMessages
											.translateGlobal(
													MessageKey.msg_missing_dependency_wmctrl),
									LocalizedMessages.translateGlobal(
											MessageKey.title_missing_dependency_detected));
				}

				// xdg-open is looked for only when the Desktop API cannot browse.
				boolean oldMechanism = Desktop.isDesktopSupported()
						&& Desktop.getDesktop().isSupported(Desktop.Action.BROWSE);

				// check if xdg-open is necessary and available
				if (oldMechanism) {
					LOGGER.info("Verified action is supported: Desktop.Action.BROWSE"); //$NON-NLS-1$
				} else {
					LOGGER.warn("Desktop.Action.BROWSE is not supported; xdg-open must be used instead"); //$NON-NLS-1$

					if (commandExists("xdg-open")) { //$NON-NLS-1$
						LOGGER.info("Verified command is available: 'xdg-open'"); //$NON-NLS-1$
					} else {
						ErrorDialogs.showWarning(
								LocalizedMessages.translateGlobal(
										MessageKey.msg_missing_dependency_xdg_open),
								LocalizedMessages
										.translateGlobal(
												MessageKey.title_missing_dependency_detected));
					}
				}
			}
		} // end if
	}

	/**
	 * Checks with {@code which} whether a command is available.
	 * @param commandName the name of the command to check
	 * @return true if the command returned with exit value 0
	 * @throws UnsupportedOperationException if the method is called from an unsupported platform
	 * @throws RuntimeException if an exception occurs while executing the command 
	 */
	private static boolean commandExists(String commandName) {
		// Runs which with the name and treats exit code 0 as found. The try sits under the if
		// without braces, so on other platforms control reaches the UnsupportedOperationException;
		// an exception while running which is rethrown as a RuntimeException that names the
		// command but carries no cause.
		if (Platform.isLinux()) 
			try {
				final Process which = Runtime.getRuntime().exec("which " + commandName); //$NON-NLS-1$
				final int exitValue = which.waitFor();
				return exitValue == 0;
			}
		catch (java.lang.Exception t) {
			throw new RuntimeException("Exception while testing if command exists: " + commandName); //$NON-NLS-1$
		}

		throw new UnsupportedOperationException(
				"Testing if a command exists is not supported on platform: " + Platform.getName()); //$NON-NLS-1$
	}

	/**
	 * Checks if the particular command with the executable path is available.
	 * @param command
	 * @param executablePath
	 * @return true if available
	 */
	private static boolean commandResolvesTo(String command, String executablePath) {
		// Only implemented for Linux; other platforms get an UnsupportedOperationException.
		if (Platform.isLinux()) {
			try {
				final Process which = Runtime.getRuntime().exec("which " + command); //$NON-NLS-1$
				// Output is collected on a separate thread, and both the process and that thread
				// are awaited before the text is read. Output /usr/bin/csh trims to a string
				// ending in /bin/csh and passes, while /opt/shells/csh does not.
				final StreamCollector sc = new StreamCollector(which.getInputStream());
				Thread t = new Thread(sc);
				t.setDaemon(false);
				t.start();
				which.waitFor();
				t.join();

				int e = which.exitValue();
				String cshLocation = sc.toString();
				return e == 0 && cshLocation.trim().endsWith(executablePath);
			} catch (java.lang.Exception t) {
				throw new RuntimeException("Exception while testing if command exists: " + command); //$NON-NLS-1$
			}
		}

		throw new UnsupportedOperationException("Testing if a command exists is not supported on platform: " + Platform.getName()); //$NON-NLS-1$
	}

	/**
	 * Only accept language codes for language currently supported by the product.
	 * @param languageCode the given language code
	 * @return true if the language code is recognized, false otherwise
	 */
	private static boolean isSupportedReportLanguage(String languageCode) {
		// Accepts en, ja and de, compared ignoring case.
		return languageCode.equalsIgnoreCase("en") //$NON-NLS-1$
				|| languageCode.equalsIgnoreCase("ja") //$NON-NLS-1$
				|| languageCode.equalsIgnoreCase("de"); //$NON-NLS-1$
	}

	/**
	 * Display help to the user and exit gracefully
	 */
	public static void showHelp() {
		// Command-line runs print the plain-text help for automation or batch mode; GUI runs
		// render the HTML help in a 640 by 600 dialog. Both then end the run with SUCCESS.
		StringWriter writer = new StringWriter();
		if (SimMerge.isCommandLine()) {
			if (SimMerge.isAutomation()) {
				writeAutomationHelp(writer);
			} else {
				writeBatchHelp(writer);
			}
			ErrorDialogs.showInfo(writer.toString());
		} else {
			writeHtmlHelp(writer, null, null);
			HelpDialog dlg = new HelpDialog(null);
			dlg.setContent(writer.toString());
			dlg.setSize(640, 600);
			UiUtils.centerOnOwner(dlg);
			dlg.setVisible(true);
		}
		AppUtils.exit(ExitStatus.SUCCESS);
	}

	/**
	 * Display specified usage and message and then exit.
	 * @param usage the usage message
	 * @param message the message
	 */
	public static void showUsage(String usage, String message) {
		// Routed like showHelp, with the usage line and message added, and the run ends with
		// FAILURE_INPUTS instead of SUCCESS.
		StringWriter writer = new StringWriter();
		if (SimMerge.isCommandLine()) {
			if (SimMerge.isAutomation()) {
				writeAutomationUsage(writer, usage, message);
			} else {
				writeBatchUsage(writer, usage, message);
			}
			ErrorDialogs.showInfo(writer.toString());
		} else {
			writeHtmlHelp(writer, usage, message);
			HelpDialog dlg = new HelpDialog(null);
			dlg.setContent(writer.toString());
			dlg.setSize(640, 600);
			UiUtils.centerOnOwner(dlg);
			dlg.setVisible(true);
		}
		AppUtils.exit(ExitStatus.FAILURE_INPUTS);
	}

	/**
	 * Display specified message and then exit.
	 * @param message a specified message
	 */
	public static void showUsageMessage(String message) {
		// Passing null as the usage line prints only the message.
		showUsage(null, message);
	}

	/**
	 * Writes a table of MATLAB installations, to be written to command-line output
	 * @param writer the character output stream
	 * @param installs a list of MATLAB installations to be included in the output table
	 */
	static void writeMatlabInstallTable(final Writer writer, final List installs) {
		// Prints a translated title, then a dash rule, the header row, another rule, one row per
		// install and a closing rule.
		PrintWriter out = new PrintWriter(writer, true);
		out.println(LocalizedMessages.translateGlobal(MessageKey.lbl_mi_tbl_header));

		// 13 is the fixed text in each row: "| " and " |" at the two ends plus three " | "
		// separators, that is 2 + 2 + 3 * 3.
		int borderLength = 3 * 4 + 1;

		// Column widths start at the translated header widths and grow to the longest cell, so
		// headers are never cut.
		int maxColumnLength_release = LocalizedMessages.translateGlobal(MessageKey.col_mi_tbl_release).length();
		int maxColumnLength_simver = LocalizedMessages.translateGlobal(MessageKey.col_mi_tbl_simver).length();
		int maxColumnLength_path = LocalizedMessages.translateGlobal(MessageKey.col_mi_tbl_path).length();
		int maxColumnLength_current = LocalizedMessages.translateGlobal(MessageKey.col_mi_tbl_available).length();

		// determine max. length for each column
		for (MatlabInstall install : (List<MatlabInstall>) installs) {
			// Widths use String.valueOf, matching how %s prints each value, including null printed
			// as the four-letter text.
			maxColumnLength_release = Math.max(maxColumnLength_release, textLength(install.getMatlabLabel()));
			maxColumnLength_simver = Math.max(maxColumnLength_simver, textLength(install.getMatlabVersion()));
			maxColumnLength_path = Math.max(maxColumnLength_path, textLength(install.getInstallPath()));
			maxColumnLength_current = Math.max(maxColumnLength_current, textLength(install.isAvailable()));
		}

		// For column widths 7, 6, 20 and 9 the rule line is 13 + 42 = 55 dashes. Each %-Ns in the
		// row format left-justifies its cell and pads it to N characters.
		int maxTableWidth = borderLength + maxColumnLength_release + maxColumnLength_simver + maxColumnLength_path + maxColumnLength_current;

		// define format for each table cell
		final String rowFormat = "| %-" + maxColumnLength_release //$NON-NLS-1$
				+ "s" + " | %-" + maxColumnLength_simver //$NON-NLS-1$ //$NON-NLS-2$
				+ "s" + " | %-" + maxColumnLength_path + "s | %-" //$NON-NLS-1$ //$NON-NLS-2$
				+ maxColumnLength_current + "s |"; //$NON-NLS-1$

		// add column headers
		String headers = String.format(rowFormat,
				LocalizedMessages.translateGlobal(MessageKey.col_mi_tbl_release),
				LocalizedMessages.translateGlobal(MessageKey.col_mi_tbl_simver),
				LocalizedMessages.translateGlobal(MessageKey.col_mi_tbl_path),
				LocalizedMessages.translateGlobal(MessageKey.col_mi_tbl_available)
				);

		// construct separator
		final StringBuilder hr = new StringBuilder();
		// The rule is exactly as wide as one formatted row.
		for (int i = 0; i < maxTableWidth; i++) {
			hr.append("-"); //$NON-NLS-1$
		}
		// add headers to table
		out.println(hr);
		out.println(headers);

		// add separator and rows to table
		out.println(hr);
		for (MatlabInstall m : (List<MatlabInstall>) installs) {
			// Values go through the same format, so each row lines up with the header.
			String row = String.format(rowFormat, m.getMatlabLabel(), m.getMatlabVersion(), m.getInstallPath(), m.isAvailable());
			out.println(row);
		}
		out.println(hr);
	}

	/**
	 * Returns the character length of the string value of the provided object.
	 * @param obj the object to be measured
	 * @return the character length of the string
	 */
	static int textLength(Object obj) {
		// A null object becomes the text null with length 4, the same text %s prints for it.
		String text = String.valueOf(obj);
		return text.length();
	}

	/**
	 * Writes the usage and message, to be written to command-line output
	 * @param writer the character output stream
	 * @param usage the usage statement
	 * @param message the message
	 */
	static void writeCommandLineUsage(final Writer writer, String usage, String message) {
		// Usage and message are each optional and separated by blank lines; the translated help
		// hint always closes the text.
		PrintWriter out = new PrintWriter(writer, true);
		out.println();
		if (usage != null) {
			out.println(usage);
			out.println();
		}
		if (message != null) {
			out.println(message);
		}
		out.println();
		out.println(
				LocalizedMessages.translateGlobal(MessageKey.simmerge_get_help_message_non_interractive));
	}

	/**
	 * Format the usage statement
	 * @param writer the character output stream
	 * @param usage the statement
	 * @param message the message
	 */
	static void writeAutomationUsage(Writer writer, String usage, String message) {
		// Automation and batch usage share one layout through writeCommandLineUsage.
		writeCommandLineUsage(writer, usage, message);
	}

	/**
	 * Format the usage statement
	 * @param writer the character output stream
	 * @param usage the statement
	 * @param message the message
	 */
	static void writeBatchUsage(Writer writer, String usage, String message) {
		// Identical to writeAutomationUsage.
		writeCommandLineUsage(writer, usage, message);
	}

	/**
	 * Create the Automation usage statement
	 * @param writer the character output stream
	 */
	static void writeAutomationHelp(Writer writer) {
		// Argument placeholders are translated once and appended to each option name below.
		final String FILE = LocalizedMessages.translateGlobal(
				MessageKey.simmerge_usage_options_setup_file_path);
		final String LABEL = LocalizedMessages.translateGlobal(
				MessageKey.simmerge_usage_options_setup_file_label);
		final String DIR = LocalizedMessages.translateGlobal(
				MessageKey.simmerge_usage_options_directory_path);
		final String CMDS = LocalizedMessages.translateGlobal(
				MessageKey.simmerge_usage_options_setup_matlab_command);
		final String PRESET = LocalizedMessages.translateGlobal(
				MessageKey.simmerge_usage_options_setup_preset);
		final String SUBSYSTEM = LocalizedMessages.translateGlobal(
				MessageKey.simmerge_usage_options_subsystem_path);
		PrintWriter out = new PrintWriter(writer, true);
		out.println();
		out.println();

		out.println(LocalizedMessages
				.translateGlobal(MessageKey.simmerge_usage_name_title));
		out.println();
		out.println("\t" + LocalizedMessages //$NON-NLS-1$
				.translateGlobal(MessageKey.simmerge_usage_name_message_non_interactive));
		out.println();

		out.println(LocalizedMessages
				.translateGlobal(MessageKey.simmerge_usage_synopsis_title));
		out.println();
		out.println("\t" + LocalizedMessages.translateGlobal( //$NON-NLS-1$
				MessageKey.simmerge_usage_synopsis_1_cl));
		out.println();

		out.println(LocalizedMessages
				.translateGlobal(MessageKey.simmerge_usage_description_title));
		out.println();
		out.println("\t" + LocalizedMessages.translateGlobal( //$NON-NLS-1$
				MessageKey.simdiff_automation_usage_description_message));
		out.println();

		out.println(LocalizedMessages
				.translateGlobal(MessageKey.simmerge_usage_options_title));
		out.println();

		// Each option is a tab-indented line followed by a blank line and a description indented
		// by two tabs.
		out.println("\t-l" + FILE + ", -leftModel" + FILE); //$NON-NLS-1$ //$NON-NLS-2$
		out.println();
		out.println("\t\t" + LocalizedMessages //$NON-NLS-1$
				.translateGlobal(MessageKey.simmerge_usage_description_left_model));
		out.println();
		out.println("\t-r" + FILE + ", -rightModel" + FILE); //$NON-NLS-1$ //$NON-NLS-2$
		out.println();
		out.println("\t\t" + LocalizedMessages //$NON-NLS-1$
				.translateGlobal(MessageKey.simmerge_usage_description_right_model));
		out.println();
		out.println("\t-b" + FILE + ", -baseModel" + FILE); //$NON-NLS-1$ //$NON-NLS-2$
		out.println();
		out.println("\t\t" + LocalizedMessages //$NON-NLS-1$
				.translateGlobal(MessageKey.simmerge_usage_description_base_model));
		out.println();
		out.println("\t-lsp" + SUBSYSTEM + ", -leftSubsystemPath" + SUBSYSTEM); //$NON-NLS-1$ //$NON-NLS-2$
		out.println();
		out.println("\t\t" + LocalizedMessages //$NON-NLS-1$
				.translateGlobal(MessageKey.simmerge_usage_description_left_subsystem_path));
		out.println();
		out.println("\t-rsp" + SUBSYSTEM + ", -rightSubsystemPath" + SUBSYSTEM); //$NON-NLS-1$ //$NON-NLS-2$
		out.println();
		out.println("\t\t" + LocalizedMessages //$NON-NLS-1$
				.translateGlobal(MessageKey.simmerge_usage_description_right_subsystem_path));
		out.println();
		out.println("\t-bsp" + SUBSYSTEM + ", -baseSubsystemPath" + SUBSYSTEM); //$NON-NLS-1$ //$NON-NLS-2$
		out.println();
		out.println("\t\t" + LocalizedMessages //$NON-NLS-1$
				.translateGlobal(MessageKey.simmerge_usage_description_base_subsystem_path));
		out.println();
		out.println("\t-ll" + LABEL + ", -leftLabel" + LABEL); //$NON-NLS-1$ //$NON-NLS-2$
		out.println();
		out.println("\t\t" + LocalizedMessages //$NON-NLS-1$
				.translateGlobal(MessageKey.simmerge_usage_description_left_label));
		out.println();
		out.println("\t-rl" + LABEL + ", -rightLabel" + LABEL); //$NON-NLS-1$ //$NON-NLS-2$
		out.println();
		out.println("\t\t" + LocalizedMessages //$NON-NLS-1$
				.translateGlobal(MessageKey.simmerge_usage_description_right_label));
		out.println();
		out.println("\t-bl" + LABEL + ", -baseLabel" + LABEL); //$NON-NLS-1$ //$NON-NLS-2$
		out.println();
		out.println("\t\t" + LocalizedMessages //$NON-NLS-1$
				.translateGlobal(MessageKey.simmerge_usage_description_base_label));

		out.println();
		// Automation help lists -export as the PR export together with -exportIfDifferent, and
		// -exportLegacy for the report, matching exportResults outside the Japan region.
		out.println("\t-export" + FILE); //$NON-NLS-1$
		out.println();
		out.println("\t\t" + LocalizedMessages.translateGlobal( //$NON-NLS-1$
				MessageKey.simmerge_usage_options_peerreview_export));
		out.println();
		out.println("\t-exportIfDifferent"); //$NON-NLS-1$

		out.println();
		out.println(
				"\t\t" + LocalizedMessages.translateGlobal( //$NON-NLS-1$
						MessageKey.simmerge_usage_options_export_if_different));	out.println();
		out.println("\t-exportLegacy" + FILE); //$NON-NLS-1$
		out.println();
		out.println("\t\t" + LocalizedMessages.translateGlobal( //$NON-NLS-1$
				MessageKey.simmerge_usage_options_legacy_export));
		
		out.println();
		out.println("\t-exportAssetsDir on|off"); //$NON-NLS-1$
		out.println();
		out.println("\t\t" + LocalizedMessages.translateGlobal( //$NON-NLS-1$
				MessageKey.simmerge_usage_options_export_assets_dir)); //$NON-NLS-1$

		out.println();
		out.println("\t-exportHilitedModels" + DIR); //$NON-NLS-1$
		out.println();
		out.println("\t\t" + LocalizedMessages.translateGlobal( //$NON-NLS-1$
				MessageKey.simmerge_usage_options_export_hilited_models));
		
		// reports settings
		out.println();
		out.println("\t-htmlScreenshots on|off"); //$NON-NLS-1$
		out.println();
		out.println("\t\t" + LocalizedMessages //$NON-NLS-1$
				.translateGlobal(MessageKey.simmerge_usage_options_include_screenshots));

		out.println();
		out.println("\t-screenshotFormat svg|png"); //$NON-NLS-1$
		out.println();
		out.println("\t\t" + LocalizedMessages.translateGlobal( //$NON-NLS-1$
				MessageKey.simmerge_usage_options_screenshot_format));

		out.println();
		out.println("\t-reportLanguage en|ja|de"); //$NON-NLS-1$
		out.println();
		out.println("\t\t" + LocalizedMessages.translateGlobal( //$NON-NLS-1$
				MessageKey.simmerge_usage_options_report_language));

		out.println();
		out.println("\t-reportShowAdditionDeletionContents on|off"); //$NON-NLS-1$
		out.println();
		out.println("\t\t" + LocalizedMessages.translateGlobal( //$NON-NLS-1$
				MessageKey.simmerge_usage_options_report_include_add_del_contents));
		
		// workspace-diff setup file options
		out.println();
		out.println("\t-cmpWorkspace on|off"); //$NON-NLS-1$
		out.println();
		out.println("\t\t" + LocalizedMessages //$NON-NLS-1$
				.translateGlobal(MessageKey.simmerge_usage_options_workspace_diff));

		out.println();
		out.println("\t-wsSetupFileLeft" + FILE); //$NON-NLS-1$
		out.println();
		// Setup file descriptions use describeFileOption, which adds the absolute-or-relative path
		// note and names the two options that cannot be combined with this one.
		out.println("\t\t" + describeFileOption( //$NON-NLS-1$
				MessageKey.simmerge_usage_options_workspace_setup_file_left,
				"wsSetupCommandsLeft", "wsSetupPresetLeft")); //$NON-NLS-1$ //$NON-NLS-2$

		out.println();
		out.println("\t-wsSetupCommandsLeft" + CMDS); //$NON-NLS-1$
		out.println();
		out.println("\t\t" + describeOption( //$NON-NLS-1$
				MessageKey.simmerge_usage_options_workspace_setup_cmds_left,
				"wsSetupFileLeft", "wsSetupPresetLeft")); //$NON-NLS-1$ //$NON-NLS-2$

		out.println();
		out.println("\t-wsSetupPresetLeft" + PRESET); //$NON-NLS-1$
		out.println();
		out.println("\t\t" + describeOption( //$NON-NLS-1$
				MessageKey.simmerge_usage_options_workspace_setup_preset_left,
				"wsSetupFileLeft", "wsSetupCommandsLeft")); //$NON-NLS-1$ //$NON-NLS-2$

		out.println();
		out.println("\t-wsSetupFileRight" + FILE); //$NON-NLS-1$
		out.println();
		out.println("\t\t" + describeFileOption( //$NON-NLS-1$
				MessageKey.simmerge_usage_options_workspace_setup_file_right,
				"wsSetupCommandsRight", "wsSetupPresetRight")); //$NON-NLS-1$ //$NON-NLS-2$

		out.println();
		out.println("\t-wsSetupCommandsRight" + CMDS); //$NON-NLS-1$
		out.println();
		out.println("\t\t" + describeOption( //$NON-NLS-1$
				MessageKey.simmerge_usage_options_workspace_setup_cmds_right,
				"wsSetupFileRight", "wsSetupPresetRight")); //$NON-NLS-1$ //$NON-NLS-2$

		out.println();
		out.println("\t-wsSetupPresetRight" + PRESET); //$NON-NLS-1$
		out.println();
		out.println("\t\t" + describeOption( //$NON-NLS-1$
				MessageKey.simmerge_usage_options_workspace_setup_preset_right,
				"wsSetupFileRight", "wsSetupCommandsRight")); //$NON-NLS-1$ //$NON-NLS-2$

		out.println();
		out.println("\t-wsSetupFileBase" + FILE); //$NON-NLS-1$
		out.println();
		out.println("\t\t" + describeFileOption( //$NON-NLS-1$
				MessageKey.simmerge_usage_options_workspace_setup_file_base,
				"wsSetupCommandsBase", "wsSetupPresetBase")); //$NON-NLS-1$ //$NON-NLS-2$

		out.println();
		out.println("\t-wsSetupCommandsBase" + CMDS); //$NON-NLS-1$
		out.println();
		out.println("\t\t" + describeOption( //$NON-NLS-1$
				MessageKey.simmerge_usage_options_workspace_setup_cmds_base,
				"wsSetupFileBase", "wsSetupPresetBase")); //$NON-NLS-1$ //$NON-NLS-2$

		out.println();
		out.println("\t-wsSetupPresetBase" + PRESET); //$NON-NLS-1$
		out.println();
		out.println("\t\t" + describeOption( //$NON-NLS-1$
				MessageKey.simmerge_usage_options_workspace_setup_preset_base,
				"wsSetupFileBase", "wsSetupCommandsBase")); //$NON-NLS-1$ //$NON-NLS-2$

		// break link setup file options
		out.println();
		out.println("\t-breakLinks"); //$NON-NLS-1$
		out.println();
		out.println("\t\t" + LocalizedMessages //$NON-NLS-1$
				.translateGlobal(MessageKey.simmerge_usage_options_break_links));

		out.println();
		out.println("\t-blSetupFileLeft" + FILE); //$NON-NLS-1$
		out.println();
		out.println("\t\t" + describeFileOption( //$NON-NLS-1$
				MessageKey.simmerge_usage_options_break_links_setup_file_left,
				"blSetupCommandsLeft", "blSetupPresetLeft")); //$NON-NLS-1$ //$NON-NLS-2$

		out.println();
		out.println("\t-blSetupCommandsLeft" + CMDS); //$NON-NLS-1$
		out.println();
		out.println("\t\t" + describeOption( //$NON-NLS-1$
				MessageKey.simmerge_usage_options_break_links_setup_cmds_left,
				"blSetupFileLeft", "blSetupPresetLeft")); //$NON-NLS-1$ //$NON-NLS-2$

		out.println();
		out.println("\t-blSetupPresetLeft" + PRESET); //$NON-NLS-1$
		out.println();
		out.println("\t\t" + describeOption( //$NON-NLS-1$
				MessageKey.simmerge_usage_options_break_links_setup_preset_left,
				"blSetupFileLeft", "blSetupCommandsLeft")); //$NON-NLS-1$ //$NON-NLS-2$

		out.println();
		out.println("\t-blSetupFileRight" + FILE); //$NON-NLS-1$
		out.println();
		out.println("\t\t" + describeFileOption( //$NON-NLS-1$
				MessageKey.simmerge_usage_options_break_links_setup_file_right,
				"blSetupCommandsRight", "blSetupPresetRight")); //$NON-NLS-1$ //$NON-NLS-2$

		out.println();
		out.println("\t-blSetupCommandsRight" + CMDS); //$NON-NLS-1$
		out.println();
		out.println("\t\t" + describeOption( //$NON-NLS-1$
				MessageKey.simmerge_usage_options_break_links_setup_cmds_right,
				"blSetupFileRight", "blSetupPresetRight")); //$NON-NLS-1$ //$NON-NLS-2$

		out.println();
		out.println("\t-blSetupPresetRight" + PRESET); //$NON-NLS-1$
		out.println();
		out.println("\t\t" + describeOption( //$NON-NLS-1$
				MessageKey.simmerge_usage_options_break_links_setup_preset_right,
				"blSetupFileRight", "blSetupCommandsRight")); //$NON-NLS-1$ //$NON-NLS-2$

		out.println();
		out.println("\t-blSetupFileBase" + FILE); //$NON-NLS-1$
		out.println();
		out.println("\t\t" + describeFileOption( //$NON-NLS-1$
				MessageKey.simmerge_usage_options_break_links_setup_file_base,
				"blSetupCommandsBase", "blSetupPresetBase")); //$NON-NLS-1$ //$NON-NLS-2$

		out.println();
		out.println("\t-blSetupCommandsBase" + CMDS); //$NON-NLS-1$
		out.println();
		out.println("\t\t" + describeOption( //$NON-NLS-1$
				MessageKey.simmerge_usage_options_break_links_setup_cmds_base,
				"blSetupFileBase", "blSetupPresetBase")); //$NON-NLS-1$ //$NON-NLS-2$

		out.println();
		out.println("\t-blSetupPresetBase" + PRESET); //$NON-NLS-1$
		out.println();
		out.println("\t\t" + describeOption( //$NON-NLS-1$
				MessageKey.simmerge_usage_options_break_links_setup_preset_base,
				"blSetupFileBase", "blSetupCommandsBase")); //$NON-NLS-1$ //$NON-NLS-2$

		out.println();
		out.println("\t-matlab" + LocalizedMessages //$NON-NLS-1$
				.translateGlobal(MessageKey.simmerge_usage_options_setup_matlab_version));
		out.println();
		out.println("\t\t" + LocalizedMessages //$NON-NLS-1$
				.translateGlobal(MessageKey.simmerge_usage_options_matlab, "matlab")); //$NON-NLS-1$

		out.println();
		out.println("\t-startCommandString" + CMDS); //$NON-NLS-1$
		out.println();
		out.println("\t\t" + LocalizedMessages //$NON-NLS-1$
				.translateGlobal(MessageKey.simmerge_usage_options_startup_command));

		out.println();
		// -license and -matlabSetup appear only in automation help, matching the automation-only
		// branches in main and checkArgs.
		out.println("\t-license"); //$NON-NLS-1$
		out.println();
		out.println("\t\t" + LocalizedMessages.translateGlobal( //$NON-NLS-1$
				MessageKey.simmerge_usage_options_license));

		out.println();
		out.println("\t-matlabSetup"); //$NON-NLS-1$
		out.println();
		out.println("\t\t" + LocalizedMessages.translateGlobal( //$NON-NLS-1$
				MessageKey.simmerge_usage_options_matlab_setup));

		out.println();
		out.println("\t-verbose"); //$NON-NLS-1$
		out.println();
		out.println("\t\t" + LocalizedMessages.translateGlobal( //$NON-NLS-1$
				MessageKey.simmerge_usage_options_verbose_message));

		out.println();
		out.println("\t-version"); //$NON-NLS-1$
		out.println();
		out.println("\t\t" + LocalizedMessages.translateGlobal( //$NON-NLS-1$
				MessageKey.simmerge_usage_options_version_message));

		out.println();
		out.println("\t-silent"); //$NON-NLS-1$
		out.println();
		out.println("\t\t" + LocalizedMessages.translateGlobal( //$NON-NLS-1$
				MessageKey.simmerge_usage_options_silent));

		out.println();
		out.println("\t-h"); //$NON-NLS-1$
		out.println();
		out.println("\t\t" + LocalizedMessages.translateGlobal( //$NON-NLS-1$
				MessageKey.simmerge_usage_options_show_help));
		out.println();
	}

	/**
	 * Create the command line usage statement for non-Automation runs
	 * @param writer the character output stream to receive the statement
	 */
	static void writeBatchHelp(Writer writer) {
		// Follows the automation help layout but leaves out the PR export, -exportIfDifferent,
		// -exportLegacy, -exportAssetsDir, -screenshotFormat, -license and -matlabSetup.
		final String FILE = LocalizedMessages.translateGlobal(
				MessageKey.simmerge_usage_options_setup_file_path);
		final String LABEL = LocalizedMessages.translateGlobal(
				MessageKey.simmerge_usage_options_setup_file_label);
		final String DIR = LocalizedMessages.translateGlobal(
				MessageKey.simmerge_usage_options_directory_path);
		final String CMDS = LocalizedMessages.translateGlobal(
				MessageKey.simmerge_usage_options_setup_matlab_command);
		final String PRESET = LocalizedMessages.translateGlobal(
				MessageKey.simmerge_usage_options_setup_preset);
		final String SUBSYSTEM = LocalizedMessages.translateGlobal(
				MessageKey.simmerge_usage_options_subsystem_path);
		PrintWriter out = new PrintWriter(writer, true);
		out.println();
		out.println();

		out.println(LocalizedMessages
				.translateGlobal(MessageKey.simmerge_usage_name_title));
		out.println();
		out.println("\t" + LocalizedMessages //$NON-NLS-1$
				.translateGlobal(MessageKey.simmerge_usage_name_message_non_interactive));
		out.println();

		out.println(LocalizedMessages
				.translateGlobal(MessageKey.simmerge_usage_synopsis_title));
		out.println();
		out.println("\t" + LocalizedMessages.translateGlobal( //$NON-NLS-1$
				MessageKey.simmerge_usage_synopsis_1_cl));
		out.println();

		out.println(LocalizedMessages
				.translateGlobal(MessageKey.simmerge_usage_description_title));
		out.println();
		out.println("\t" + LocalizedMessages.translateGlobal( //$NON-NLS-1$
				MessageKey.simmerge_usage_description_message_p1_cl));
		out.println();

		out.println(LocalizedMessages
				.translateGlobal(MessageKey.simmerge_usage_options_title));
		out.println();

		out.println("\t-l" + FILE + ", -leftModel" + FILE); //$NON-NLS-1$ //$NON-NLS-2$
		out.println();
		out.println("\t\t" + LocalizedMessages //$NON-NLS-1$
				.translateGlobal(MessageKey.simmerge_usage_description_left_model));
		out.println();
		out.println("\t-r" + FILE + ", -rightModel" + FILE); //$NON-NLS-1$ //$NON-NLS-2$
		out.println();
		out.println("\t\t" + LocalizedMessages //$NON-NLS-1$
				.translateGlobal(MessageKey.simmerge_usage_description_right_model));
		out.println();
		out.println("\t-b" + FILE + ", -baseModel" + FILE); //$NON-NLS-1$ //$NON-NLS-2$
		out.println();
		out.println("\t\t" + LocalizedMessages //$NON-NLS-1$
				.translateGlobal(MessageKey.simmerge_usage_description_base_model));
		out.println();
		out.println("\t-lsp" + SUBSYSTEM + ", -leftSubsystemPath" + SUBSYSTEM); //$NON-NLS-1$ //$NON-NLS-2$
		out.println();
		out.println("\t\t" + LocalizedMessages //$NON-NLS-1$
				.translateGlobal(MessageKey.simmerge_usage_description_left_subsystem_path));
		out.println();
		out.println("\t-rsp" + SUBSYSTEM + ", -rightSubsystemPath" + SUBSYSTEM); //$NON-NLS-1$ //$NON-NLS-2$
		out.println();
		out.println("\t\t" + LocalizedMessages //$NON-NLS-1$
				.translateGlobal(MessageKey.simmerge_usage_description_right_subsystem_path));
		out.println();
		out.println("\t-bsp" + SUBSYSTEM + ", -baseSubsystemPath" + SUBSYSTEM); //$NON-NLS-1$ //$NON-NLS-2$
		out.println();
		out.println("\t\t" + LocalizedMessages //$NON-NLS-1$
				.translateGlobal(MessageKey.simmerge_usage_description_base_subsystem_path));
		out.println();
		out.println("\t-ll" + LABEL + ", -leftLabel" + LABEL); //$NON-NLS-1$ //$NON-NLS-2$
		out.println();
		out.println("\t\t" + LocalizedMessages //$NON-NLS-1$
				.translateGlobal(MessageKey.simmerge_usage_description_left_label));
		out.println();
		out.println("\t-rl" + LABEL + ", -rightLabel" + LABEL); //$NON-NLS-1$ //$NON-NLS-2$
		out.println();
		out.println("\t\t" + LocalizedMessages //$NON-NLS-1$
				.translateGlobal(MessageKey.simmerge_usage_description_right_label));
		out.println();
		out.println("\t-bl" + LABEL + ", -baseLabel" + LABEL); //$NON-NLS-1$ //$NON-NLS-2$
		out.println();
		out.println("\t\t" + LocalizedMessages //$NON-NLS-1$
				.translateGlobal(MessageKey.simmerge_usage_description_base_label));

		out.println();
		// Here -export is described with the legacy export text.
		out.println("\t-export" + FILE); //$NON-NLS-1$
		out.println();
		out.println("\t\t" + LocalizedMessages.translateGlobal( //$NON-NLS-1$
				MessageKey.simmerge_usage_options_legacy_export));

		out.println();
		out.println("\t-exportHilitedModels" + DIR); //$NON-NLS-1$
		out.println();
		out.println("\t\t" + LocalizedMessages.translateGlobal( //$NON-NLS-1$
				MessageKey.simmerge_usage_options_export_hilited_models));
		
		// reports settings
		out.println();
		out.println("\t-htmlScreenshots on|off"); //$NON-NLS-1$
		out.println();
		out.println("\t\t" + LocalizedMessages //$NON-NLS-1$
				.translateGlobal(MessageKey.simmerge_usage_options_include_screenshots));

		out.println();
		out.println("\t-reportLanguage en|ja|de"); //$NON-NLS-1$
		out.println();
		out.println("\t\t" + LocalizedMessages.translateGlobal( //$NON-NLS-1$
				MessageKey.simmerge_usage_options_report_language));

		out.println();
		out.println("\t-reportShowAdditionDeletionContents on|off"); //$NON-NLS-1$
		out.println();
		out.println("\t\t" + LocalizedMessages.translateGlobal( //$NON-NLS-1$
				MessageKey.simmerge_usage_options_report_include_add_del_contents));
		
		// workspace-diff setup file options
		out.println();
		out.println("\t-cmpWorkspace on|off"); //$NON-NLS-1$
		out.println();
		out.println("\t\t" + LocalizedMessages //$NON-NLS-1$
				.translateGlobal(MessageKey.simmerge_usage_options_workspace_diff));

		out.println();
		out.println("\t-wsSetupFileLeft" + FILE); //$NON-NLS-1$
		out.println();
		out.println("\t\t" + describeFileOption( //$NON-NLS-1$
				MessageKey.simmerge_usage_options_workspace_setup_file_left,
				"wsSetupCommandsLeft", "wsSetupPresetLeft")); //$NON-NLS-1$ //$NON-NLS-2$

		out.println();
		out.println("\t-wsSetupCommandsLeft" + CMDS); //$NON-NLS-1$
		out.println();
		out.println("\t\t" + describeOption( //$NON-NLS-1$
				MessageKey.simmerge_usage_options_workspace_setup_cmds_left,
				"wsSetupFileLeft", "wsSetupPresetLeft")); //$NON-NLS-1$ //$NON-NLS-2$

		out.println();
		out.println("\t-wsSetupPresetLeft" + PRESET); //$NON-NLS-1$
		out.println();
		out.println("\t\t" + describeOption( //$NON-NLS-1$
				MessageKey.simmerge_usage_options_workspace_setup_preset_left,
				"wsSetupFileLeft", "wsSetupCommandsLeft")); //$NON-NLS-1$ //$NON-NLS-2$

		out.println();
		out.println("\t-wsSetupFileRight" + FILE); //$NON-NLS-1$
		out.println();
		out.println("\t\t" + describeFileOption( //$NON-NLS-1$
				MessageKey.simmerge_usage_options_workspace_setup_file_right,
				"wsSetupCommandsRight", "wsSetupPresetRight")); //$NON-NLS-1$ //$NON-NLS-2$

		out.println();
		out.println("\t-wsSetupCommandsRight" + CMDS); //$NON-NLS-1$
		out.println();
		out.println("\t\t" + describeOption( //$NON-NLS-1$
				MessageKey.simmerge_usage_options_workspace_setup_cmds_right,
				"wsSetupFileRight", "wsSetupPresetRight")); //$NON-NLS-1$ //$NON-NLS-2$

		out.println();
		out.println("\t-wsSetupPresetRight" + PRESET); //$NON-NLS-1$
		out.println();
		out.println("\t\t" + describeOption( //$NON-NLS-1$
				MessageKey.simmerge_usage_options_workspace_setup_preset_right,
				"wsSetupFileRight", "wsSetupCommandsRight")); //$NON-NLS-1$ //$NON-NLS-2$

		out.println();
		out.println("\t-wsSetupFileBase" + FILE); //$NON-NLS-1$
		out.println();
		out.println("\t\t" + describeFileOption( //$NON-NLS-1$
				MessageKey.simmerge_usage_options_workspace_setup_file_base,
				"wsSetupCommandsBase", "wsSetupPresetBase")); //$NON-NLS-1$ //$NON-NLS-2$

		out.println();
		out.println("\t-wsSetupCommandsBase" + CMDS); //$NON-NLS-1$
		out.println();
		out.println("\t\t" + describeOption( //$NON-NLS-1$
				MessageKey.simmerge_usage_options_workspace_setup_cmds_base,
				"wsSetupFileBase", "wsSetupPresetBase")); //$NON-NLS-1$ //$NON-NLS-2$

		out.println();
		out.println("\t-wsSetupPresetBase" + PRESET); //$NON-NLS-1$
		out.println();
		out.println("\t\t" + describeOption( //$NON-NLS-1$
				MessageKey.simmerge_usage_options_workspace_setup_preset_base,
				"wsSetupFileBase", "wsSetupCommandsBase")); //$NON-NLS-1$ //$NON-NLS-2$

		// break link setup file options
		out.println();
		out.println("\t-breakLinks"); //$NON-NLS-1$
		out.println();
		out.println("\t\t" + LocalizedMessages //$NON-NLS-1$
				.translateGlobal(MessageKey.simmerge_usage_options_break_links));

		out.println();
		out.println("\t-blSetupFileLeft" + FILE); //$NON-NLS-1$
		out.println();
		out.println("\t\t" + describeFileOption( //$NON-NLS-1$
				MessageKey.simmerge_usage_options_break_links_setup_file_left,
				"blSetupCommandsLeft", "blSetupPresetLeft")); //$NON-NLS-1$ //$NON-NLS-2$

		out.println();
		out.println("\t-blSetupCommandsLeft" + CMDS); //$NON-NLS-1$
		out.println();
		out.println("\t\t" + describeOption( //$NON-NLS-1$
				MessageKey.simmerge_usage_options_break_links_setup_cmds_left,
				"blSetupFileLeft", "blSetupPresetLeft")); //$NON-NLS-1$ //$NON-NLS-2$

		out.println();
		out.println("\t-blSetupPresetLeft" + PRESET); //$NON-NLS-1$
		out.println();
		out.println("\t\t" + describeOption( //$NON-NLS-1$
				MessageKey.simmerge_usage_options_break_links_setup_preset_left,
				"blSetupFileLeft", "blSetupCommandsLeft")); //$NON-NLS-1$ //$NON-NLS-2$

		out.println();
		out.println("\t-blSetupFileRight" + FILE); //$NON-NLS-1$
		out.println();
		out.println("\t\t" + describeFileOption( //$NON-NLS-1$
				MessageKey.simmerge_usage_options_break_links_setup_file_right,
				"blSetupCommandsRight", "blSetupPresetRight")); //$NON-NLS-1$ //$NON-NLS-2$

		out.println();
		out.println("\t-blSetupCommandsRight" + CMDS); //$NON-NLS-1$
		out.println();
		out.println("\t\t" + describeOption( //$NON-NLS-1$
				MessageKey.simmerge_usage_options_break_links_setup_cmds_right,
				"blSetupFileRight", "blSetupPresetRight")); //$NON-NLS-1$ //$NON-NLS-2$

		out.println();
		out.println("\t-blSetupPresetRight" + PRESET); //$NON-NLS-1$
		out.println();
		out.println("\t\t" + describeOption( //$NON-NLS-1$
				MessageKey.simmerge_usage_options_break_links_setup_preset_right,
				"blSetupFileRight", "blSetupCommandsRight")); //$NON-NLS-1$ //$NON-NLS-2$

		out.println();
		out.println("\t-blSetupFileBase" + FILE); //$NON-NLS-1$
		out.println();
		out.println("\t\t" + describeFileOption( //$NON-NLS-1$
				MessageKey.simmerge_usage_options_break_links_setup_file_base,
				"blSetupCommandsBase", "blSetupPresetBase")); //$NON-NLS-1$ //$NON-NLS-2$

		out.println();
		out.println("\t-blSetupCommandsBase" + CMDS); //$NON-NLS-1$
		out.println();
		out.println("\t\t" + describeOption( //$NON-NLS-1$
				MessageKey.simmerge_usage_options_break_links_setup_cmds_base,
				"blSetupFileBase", "blSetupPresetBase")); //$NON-NLS-1$ //$NON-NLS-2$

		out.println();
		out.println("\t-blSetupPresetBase" + PRESET); //$NON-NLS-1$
		out.println();
		out.println("\t\t" + describeOption( //$NON-NLS-1$
				MessageKey.simmerge_usage_options_break_links_setup_preset_base,
				"blSetupFileBase", "blSetupCommandsBase")); //$NON-NLS-1$ //$NON-NLS-2$

		out.println();
		out.println("\t-matlab" + LocalizedMessages //$NON-NLS-1$
				.translateGlobal(MessageKey.simmerge_usage_options_setup_matlab_version));
		out.println();
		out.println("\t\t" + LocalizedMessages //$NON-NLS-1$
				.translateGlobal(MessageKey.simmerge_usage_options_matlab, "matlab")); //$NON-NLS-1$

		out.println();
		out.println("\t-startCommandString" + CMDS); //$NON-NLS-1$
		out.println();
		out.println("\t\t" + LocalizedMessages //$NON-NLS-1$
				.translateGlobal(MessageKey.simmerge_usage_options_startup_command));

		out.println();
		out.println("\t-verbose"); //$NON-NLS-1$
		out.println();
		out.println("\t\t" + LocalizedMessages.translateGlobal( //$NON-NLS-1$
				MessageKey.simmerge_usage_options_verbose_message));

		out.println();
		out.println("\t-version"); //$NON-NLS-1$
		out.println();
		out.println("\t\t" + LocalizedMessages.translateGlobal( //$NON-NLS-1$
				MessageKey.simmerge_usage_options_version_message));

		out.println();
		out.println("\t-silent"); //$NON-NLS-1$
		out.println();
		out.println("\t\t" + LocalizedMessages.translateGlobal( //$NON-NLS-1$
				MessageKey.simmerge_usage_options_silent));

		out.println();
		out.println("\t-h"); //$NON-NLS-1$
		out.println();
		out.println("\t\t" + LocalizedMessages.translateGlobal( //$NON-NLS-1$
				MessageKey.simmerge_usage_options_show_help));
		out.println();
	}

	/**
	 * Create the HTML usage statement shown in the help dialog
	 * @param writer the character output stream to receive the statement
	 * @param usage the description of the invalid argument
	 * @param message the message
	 */
	public static void writeHtmlHelp(Writer writer, String usage, String message) {
		// The placeholders are escaped because they are embedded in HTML.
		final String LABEL = XmlWriter.escape(LocalizedMessages.translateGlobal(
				MessageKey.simmerge_usage_options_setup_file_label));
		final String FILE = XmlWriter.escape(LocalizedMessages.translateGlobal(
				MessageKey.simmerge_usage_options_setup_file_path));
		final String CMDS = XmlWriter.escape(LocalizedMessages.translateGlobal(
				MessageKey.simmerge_usage_options_setup_matlab_command));
		final String PRESET = XmlWriter.escape(LocalizedMessages.translateGlobal(
				MessageKey.simmerge_usage_options_setup_preset));
		final String SUBSYSTEM = XmlWriter.escape(LocalizedMessages.translateGlobal(
				MessageKey.simmerge_usage_options_subsystem_path));
		PrintWriter out = new PrintWriter(writer, true);
		final int width = 580;
		final String NL = "\n";
		out.print("<html>");
		// The CSS classes colour h1 and h2 headings from ThemeColors, and the indented classes
		// give 30 and 60 points of left padding.
		out.println("<head>");
		// define font color for headings and subheadings
		out.println("<style type=\"text/css\">" + NL +
				"  .h1 {color: " + ThemeColors.headingColor
				+ "; font-weight: bold}" + NL +
				"  .h2 {color: " + ThemeColors.subheadingColor
				+ "; font-weight: bold; padding-left: 30pt;"
				+ "padding-right: 10pt;}" + NL +
				"  .indented {padding-left: 30pt;" +
				"padding-right: 10pt;}" + NL +
				"  .indented2 {padding-left: 60pt;" +
				"padding-right: 10pt;}" + NL +
				"</style>");
		out.println("</head>");
		out.println("<body>");

		// The content sits in a div 580 pixels wide, narrower than the 640-pixel dialog width set
		// by showHelp and showUsage.
		out.print("<div width=");
		out.print(width);
		out.println(">");
		// The usage line is escaped and shown in monospace.
		if (usage != null) {
			out.print("<p><tt>");
			out.print(XmlWriter.escape(usage));
			out.println("</tt></p>");
		}
		// The message is printed as given, without escaping, inside bold text.
		if (message != null) {
			out.print("<p><b>");
			out.print(message);
			out.println("</b></p>");
		}
		out.println();
		out.println("<p class=\"h1\">");
		out.print(LocalizedMessages
				.translateGlobal(MessageKey.simmerge_usage_name_title));
		out.println("<p class=\"indented\">");
		out.println(LocalizedMessages.translateGlobal(
				MessageKey.simmerge_usage_name_message));

		out.print("<p class=\"h1\">");
		out.print(LocalizedMessages
				.translateGlobal(MessageKey.simmerge_usage_synopsis_title));
		out.println("<p class=\"indented\">");
		out.println(LocalizedMessages
				.translateGlobal(MessageKey.simmerge_usage_synopsis_1));

		out.print("<p class=\"h1\">");
		out.print(LocalizedMessages
				.translateGlobal(MessageKey.simmerge_usage_description_title));
		out.println("<p class=\"indented\">");
		out.println(LocalizedMessages
				.translateGlobal(MessageKey.simmerge_usage_description_message_p1));
		out.println("<p class=\"indented\">");
		out.println(LocalizedMessages
				.translateGlobal(MessageKey.simmerge_usage_description_refer));

		out.print("<p class=\"h1\">");
		out.print(LocalizedMessages
				.translateGlobal(MessageKey.simmerge_usage_options_title));

		String description = LocalizedMessages
				.translateGlobal(MessageKey.simmerge_usage_description_left_model);
		out.print("<p class=\"h2\">");
		out.println("-l" + FILE);
		out.println(", -leftModel" + FILE);
		out.print("<p class=\"indented2\">");
		out.println(description);
		out.println("</p>");

		description = LocalizedMessages
				.translateGlobal(MessageKey.simmerge_usage_description_right_model);
		out.print("<p class=\"h2\">");
		out.println("-r" + FILE);
		out.println(", -rightModel" + FILE);
		out.print("<p class=\"indented2\">");
		out.println(description);
		out.println("</p>");

		description = LocalizedMessages
				.translateGlobal(MessageKey.simmerge_usage_description_base_model);
		out.print("<p class=\"h2\">");
		out.println("-b" + FILE);
		out.println(", -baseModel" + FILE);
		out.print("<p class=\"indented2\">");
		out.println(description);
		out.println("</p>");

		description = LocalizedMessages
				.translateGlobal(MessageKey.simmerge_usage_description_output_model);
		out.print("<p class=\"h2\">");
		out.println("-o" + FILE);
		out.println(", -outputModel" + FILE);
		out.print("<p class=\"indented2\">");
		out.println(description);
		// One asterisk marks an option tied to the single edition named in the first note at the
		// end, and two asterisks mark options tied to the two editions named in the second note.
		out.println(LocalizedMessages
				.translateGlobal(MessageKey.space_open_paren)
				+ LocalizedMessages.translateGlobal(MessageKey.asterisk) +
				LocalizedMessages.translateGlobal(MessageKey.close_paren_space));
		out.println("</p>");

		description = LocalizedMessages
				.translateGlobal(MessageKey.simmerge_usage_description_left_subsystem_path);
		out.print("<p class=\"h2\">");
		out.println("-lsp" + SUBSYSTEM);
		out.println(", -leftSubsystemPath" + SUBSYSTEM);
		out.print("<p class=\"indented2\">");
		out.println(description);
		out.println("</p>");

		description = LocalizedMessages
				.translateGlobal(MessageKey.simmerge_usage_description_right_subsystem_path);
		out.print("<p class=\"h2\">");
		out.println("-rsp" + SUBSYSTEM);
		out.println(", -rightSubsystemPath" + SUBSYSTEM);
		out.print("<p class=\"indented2\">");
		out.println(description);
		out.println("</p>");

		description = LocalizedMessages
				.translateGlobal(MessageKey.simmerge_usage_description_base_subsystem_path);
		out.print("<p class=\"h2\">");
		out.println("-bsp" + SUBSYSTEM);
		out.println(", -baseSubsystemPath" + SUBSYSTEM);
		out.print("<p class=\"indented2\">");
		out.println(description);
		out.println("</p>");

		description = LocalizedMessages
				.translateGlobal(MessageKey.simmerge_usage_description_left_label);
		out.print("<p class=\"h2\">");
		out.println("-ll" + LABEL);
		out.println(", -leftLabel" + LABEL);
		out.print("<p class=\"indented2\">");
		out.println(description);
		out.println("</p>");

		description = LocalizedMessages
				.translateGlobal(MessageKey.simmerge_usage_description_right_label);
		out.print("<p class=\"h2\">");
		out.println("-rl" + LABEL);
		out.println(", -rightLabel" + LABEL);
		out.print("<p class=\"indented2\">");
		out.println(description);
		out.println("</p>");

		description = LocalizedMessages
				.translateGlobal(MessageKey.simmerge_usage_description_base_label);
		out.print("<p class=\"h2\">");
		out.println("-bl" + LABEL);
		out.println(", -baseLabel" + LABEL);
		out.print("<p class=\"indented2\">");
		out.println(description);
		out.println("</p>");

		description = LocalizedMessages
				.translateGlobal(MessageKey.simmerge_usage_description_output_label);
		out.print("<p class=\"h2\">");
		out.println("-ol" + LABEL);
		out.println(", -outputLabel" + LABEL);
		out.print("<p class=\"indented2\">");
		out.println(description);
		out.println(LocalizedMessages
				.translateGlobal(MessageKey.space_open_paren)
				+ LocalizedMessages.translateGlobal(MessageKey.asterisk) +
				LocalizedMessages.translateGlobal(MessageKey.close_paren_space));
		out.println("</p>");

		String param = "-compare";
		description = LocalizedMessages
				.translateGlobal(MessageKey.simmerge_usage_options_compare_message);
		out.print("<p class=\"h2\">");
		out.println(param);
		out.print("<p class=\"indented2\">");
		out.println(description);
		out.println("</p>");

		param = "-merge";
		description = LocalizedMessages
				.translateGlobal(MessageKey.simmerge_usage_options_merge_message);
		out.print("<p class=\"h2\">");
		out.println(param);
		out.print("<p class=\"indented2\">");
		out.println(description);
		out.println(LocalizedMessages
				.translateGlobal(MessageKey.space_open_paren)
				+ LocalizedMessages.translateGlobal(MessageKey.asterisk) +
				LocalizedMessages.translateGlobal(MessageKey.close_paren_space));
		out.println("</p>");
		
		// workspace-diff setup file options
		param = "-cmpWorkspace on|off";
		description = LocalizedMessages.translateGlobal(
						MessageKey.simmerge_usage_options_workspace_diff);
		out.print("<p class=\"h2\">");
		out.println(param);
		out.print("<p class=\"indented2\">");
		out.println(description);
		out.println("</p>");
		
		param = "-htmlScreenshots on|off";
		description = LocalizedMessages.translateGlobal(
						MessageKey.simmerge_usage_options_include_screenshots);
		out.print("<p class=\"h2\">");
		out.println(param);
		out.print("<p class=\"indented2\">");
		out.println(description);
		out.println("</p>");

		param = "-reportLanguage en|ja|de";
		description = LocalizedMessages.translateGlobal(
						MessageKey.simmerge_usage_options_report_language);
		out.print("<p class=\"h2\">");
		out.println(param);
		out.print("<p class=\"indented2\">");
		out.println(description);
		out.println("</p>");

		param = "-reportShowAdditionDeletionContents on|off";
		description = LocalizedMessages.translateGlobal(
						MessageKey.simmerge_usage_options_report_include_add_del_contents);
		out.print("<p class=\"h2\">");
		out.println(param);
		out.print("<p class=\"indented2\">");
		out.println(description);
		out.println("</p>");

		// break link settings
		param = "-breakLinks";
		description = LocalizedMessages
				.translateGlobal(MessageKey.simmerge_usage_options_break_links);
		out.print("<p class=\"h2\">");
		out.println(param);
		out.print("<p class=\"indented2\">");
		out.println(description);
		out.println("</p>");

		// Edition options take their option and display names from Edition, so the help follows
		// those values.
		param = "-" + Edition.REVIEW.getOptionName();
		description = LocalizedMessages
				.translateGlobal(MessageKey.simmerge_usage_force_edition,
						Edition.REVIEW.getDisplayName());
		out.print("<p class=\"h2\">");
		out.println(param);
		out.print("<p class=\"indented2\">");
		out.println(description);
		out.println(LocalizedMessages
				.translateGlobal(MessageKey.space_open_paren)
				+ LocalizedMessages.translateGlobal(MessageKey.asterisk)
				+ LocalizedMessages.translateGlobal(MessageKey.asterisk) +
				LocalizedMessages.translateGlobal(MessageKey.close_paren_space));
		out.println("</p>");

		param = "-" + Edition.STANDARD.getOptionName();
		description = LocalizedMessages
				.translateGlobal(MessageKey.simmerge_usage_force_edition,
						Edition.STANDARD.getDisplayName());
		out.print("<p class=\"h2\">");
		out.println(param);
		out.print("<p class=\"indented2\">");
		out.println(description);
		out.println(LocalizedMessages
				.translateGlobal(MessageKey.space_open_paren)
				+ LocalizedMessages.translateGlobal(MessageKey.asterisk)
				+ LocalizedMessages.translateGlobal(MessageKey.asterisk) +
				LocalizedMessages.translateGlobal(MessageKey.close_paren_space));
		out.println("</p>");

		param = "-" + Edition.PROFESSIONAL.getOptionName();
		description = LocalizedMessages
				.translateGlobal(MessageKey.simmerge_usage_force_edition,
						Edition.PROFESSIONAL.getDisplayName());
		out.print("<p class=\"h2\">");
		out.println(param);
		out.print("<p class=\"indented2\">");
		out.println(description);
		out.println(LocalizedMessages
				.translateGlobal(MessageKey.space_open_paren)
				+ LocalizedMessages.translateGlobal(MessageKey.asterisk) +
				LocalizedMessages.translateGlobal(MessageKey.close_paren_space));
		out.println("</p>");

		final String FILE_ARG = "-" + "blSetupFileBase"
				+ FILE; //$NON-NLS-1$
		out.print("<p class=\"h2\">");
		out.println(FILE_ARG);
		description = describeFileOption(
				MessageKey.simmerge_usage_options_break_links_setup_file_base,
				"blSetupCommandsBase", "blSetupPresetBase"); //$NON-NLS-1$ //$NON-NLS-2$
		out.print("<p class=\"indented2\">");
		out.println(description);
		out.println("</p>");

		final String CMDS_ARG = "-" + "blSetupCommandsBase"
				+ CMDS; //$NON-NLS-1$ //$NON-NLS-2$
		out.print("<p class=\"h2\">");
		out.println(CMDS_ARG);
		description = describeOption(
				MessageKey.simmerge_usage_options_break_links_setup_cmds_base,
				"blSetupFileBase", "blSetupPresetBase"); //$NON-NLS-1$
		out.print("<p class=\"indented2\">");
		out.println(description);
		out.println("</p>");

		final String PRESET_ARG = "-" + "blSetupPresetBase" + PRESET; //$NON-NLS-1$ //$NON-NLS-2$
		out.print("<p class=\"h2\">");
		out.println(PRESET_ARG);
		description = describeOption(
				MessageKey.simmerge_usage_options_break_links_setup_preset_base,
				"blSetupFileBase", "blSetupCommandsBase"); //$NON-NLS-1$ //$NON-NLS-2$
		out.print("<p class=\"indented2\">");
		out.println(description);
		out.println("</p>");

		final String FILE_ARGL = "-" + "blSetupFileLeft" + FILE; //$NON-NLS-1$ //$NON-NLS-2$
		out.print("<p class=\"h2\">");
		out.println(FILE_ARGL);
		description = describeFileOption(MessageKey.simmerge_usage_options_break_links_setup_file_left,
				"blSetupCommandsLeft", "blSetupPresetLeft"); //$NON-NLS-1$ //$NON-NLS-2$
		out.print("<p class=\"indented2\">");
		out.println(description);
		out.println("</p>");

		final String CMDS_ARGL = "-" + "blSetupCommandsLeft" + CMDS; //$NON-NLS-1$ //$NON-NLS-2$
		out.print("<p class=\"h2\">");
		out.println(CMDS_ARGL);
		description = describeOption(MessageKey.simmerge_usage_options_break_links_setup_cmds_left,
				"blSetupFileLeft", "blSetupPresetLeft"); //$NON-NLS-1$ //$NON-NLS-2$
		out.print("<p class=\"indented2\">");
		out.println(description);
		out.println("</p>");

		final String PRESET_ARGL = "-" + "blSetupPresetLeft" + PRESET; //$NON-NLS-1$ //$NON-NLS-2$
		out.print("<p class=\"h2\">");
		out.println(PRESET_ARGL);
		description = describeOption(MessageKey.simmerge_usage_options_break_links_setup_preset_left,
				"blSetupFileLeft", "blSetupCommandsLeft"); //$NON-NLS-1$ //$NON-NLS-2$
		out.print("<p class=\"indented2\">");
		out.println(description);
		out.println("</p>");

		final String FILE_ARGR = "-" + "blSetupFileRight" + FILE; //$NON-NLS-1$ //$NON-NLS-2$
		out.print("<p class=\"h2\">");
		out.println(FILE_ARGR);
		description = describeFileOption(MessageKey.simmerge_usage_options_break_links_setup_file_right,
				"blSetupCommandsRight", "blSetupPresetRight"); //$NON-NLS-1$ //$NON-NLS-2$
		out.print("<p class=\"indented2\">");
		out.println(description);
		out.println("</p>");

		final String CMDS_ARGR = "-" + "blSetupCommandsRight" + CMDS; //$NON-NLS-1$ //$NON-NLS-2$
		out.print("<p class=\"h2\">");
		out.println(CMDS_ARGR);
		description = describeOption(MessageKey.simmerge_usage_options_break_links_setup_cmds_right,
				"blSetupFileRight", "blSetupPresetRight"); //$NON-NLS-1$ //$NON-NLS-2$
		out.print("<p class=\"indented2\">");
		out.println(description);
		out.println("</p>");

		final String PRESET_ARGR = "-" + "blSetupPresetRight" + PRESET; //$NON-NLS-1$ //$NON-NLS-2$
		out.print("<p class=\"h2\">");
		out.println(PRESET_ARGR);
		description = describeOption(MessageKey.simmerge_usage_options_break_links_setup_preset_right,
				"blSetupFileRight", "blSetupCommandsRight"); //$NON-NLS-1$ //$NON-NLS-2$
		out.print("<p class=\"indented2\">");
		out.println(description);
		out.println("</p>");

		// workspace setup file options
		final String FILE_ARG_wsbase = "-" + "wsSetupFileBase" + FILE; //$NON-NLS-1$ //$NON-NLS-2$
		out.print("<p class=\"h2\">");
		out.println(FILE_ARG_wsbase);
		description = describeFileOption(MessageKey.simmerge_usage_options_workspace_setup_file_base,
				"wsSetupCommandsBase", "wsSetupPresetBase"); //$NON-NLS-1$ //$NON-NLS-2$
		out.print("<p class=\"indented2\">");
		out.println(description);
		out.println("</p>");

		final String CMDS_ARG_wsbase = "-" + "wsSetupCommandsBase" + CMDS; //$NON-NLS-1$ //$NON-NLS-2$
		out.print("<p class=\"h2\">");
		out.println(CMDS_ARG_wsbase);
		description = describeOption(MessageKey.simmerge_usage_options_workspace_setup_cmds_base,
				"wsSetupFileBase", "wsSetupPresetBase"); //$NON-NLS-1$ //$NON-NLS-2$
		out.print("<p class=\"indented2\">");
		out.println(description);
		out.println("</p>");

		final String PRESET_ARG_wsbase = "-" + "wsSetupPresetBase" + PRESET; //$NON-NLS-1$ //$NON-NLS-2$
		out.print("<p class=\"h2\">");
		out.println(PRESET_ARG_wsbase);
		description = describeOption(MessageKey.simmerge_usage_options_workspace_setup_preset_base,
				"wsSetupFileBase", "wsSetupCommandsBase"); //$NON-NLS-1$ //$NON-NLS-2$
		out.print("<p class=\"indented2\">");
		out.println(description);
		out.println("</p>");

		final String FILE_ARG_wsl = "-" + "wsSetupFileLeft" + FILE; //$NON-NLS-1$ //$NON-NLS-2$
		out.print("<p class=\"h2\">");
		out.println(FILE_ARG_wsl);
		description = describeFileOption(MessageKey.simmerge_usage_options_workspace_setup_file_left,
				"wsSetupCommandsLeft", "wsSetupPresetLeft"); //$NON-NLS-1$ //$NON-NLS-2$
		out.print("<p class=\"indented2\">");
		out.println(description);
		out.println("</p>");

		final String CMDS_ARG_wsl = "-" + "wsSetupCommandsLeft" + CMDS; //$NON-NLS-1$ //$NON-NLS-2$
		out.print("<p class=\"h2\">");
		out.println(CMDS_ARG_wsl);
		description = describeOption(MessageKey.simmerge_usage_options_workspace_setup_cmds_left,
				"wsSetupFileLeft", "wsSetupPresetLeft"); //$NON-NLS-1$ //$NON-NLS-2$
		out.print("<p class=\"indented2\">");
		out.println(description);
		out.println("</p>");

		final String PRESET_ARG_wsl = "-" + "wsSetupPresetLeft" + PRESET; //$NON-NLS-1$ //$NON-NLS-2$
		out.print("<p class=\"h2\">");
		out.println(PRESET_ARG_wsl);
		description = describeOption(MessageKey.simmerge_usage_options_workspace_setup_preset_left,
				"wsSetupFileLeft", "wsSetupCommandsLeft"); //$NON-NLS-1$ //$NON-NLS-2$
		out.print("<p class=\"indented2\">");
		out.println(description);
		out.println("</p>");

		final String FILE_ARG_wsr = "-" + "wsSetupFileRight" + FILE; //$NON-NLS-1$ //$NON-NLS-2$
		out.print("<p class=\"h2\">");
		out.println(FILE_ARG_wsr);
		description = describeFileOption(MessageKey.simmerge_usage_options_workspace_setup_file_right,
				"wsSetupCommandsRight", "wsSetupPresetRight"); //$NON-NLS-1$ //$NON-NLS-2$
		out.print("<p class=\"indented2\">");
		out.println(description);
		out.println("</p>");

		final String CMDS_ARG_wsr = "-" + "wsSetupCommandsRight" + CMDS; //$NON-NLS-1$ //$NON-NLS-2$
		out.print("<p class=\"h2\">");
		out.println(CMDS_ARG_wsr);
		description = describeOption(MessageKey.simmerge_usage_options_workspace_setup_cmds_right,
				"wsSetupFileRight", "wsSetupPresetRight"); //$NON-NLS-1$ //$NON-NLS-2$
		out.print("<p class=\"indented2\">");
		out.println(description);
		out.println("</p>");

		final String PRESET_ARG_wsr = "-" + "wsSetupPresetRight" + PRESET; //$NON-NLS-1$ //$NON-NLS-2$
		out.print("<p class=\"h2\">");
		out.println(PRESET_ARG_wsr);
		description = describeOption(MessageKey.simmerge_usage_options_workspace_setup_preset_right,
				"wsSetupFileRight", "wsSetupCommandsRight"); //$NON-NLS-1$ //$NON-NLS-2$
		out.print("<p class=\"indented2\">");
		out.println(description);
		out.println("</p>");

		// -stats takes an optional M argument; the description receives M and -verbose as message
		// parameters.
		final String M_ARG = "-stats [M] "; //$NON-NLS-1$
		out.print("<p class=\"h2\">");
		out.println(M_ARG);
		description = LocalizedMessages
				.translateGlobal(MessageKey.simmerge_usage_options_stats_message,
						"M", "-verbose"); //$NON-NLS-1$
		out.print("<p class=\"indented2\">");
		out.println(description);
		out.println("</p>");

		final String VERBOSE_ARG = "-verbose"; //$NON-NLS-1$
		out.print("<p class=\"h2\">");
		out.println(VERBOSE_ARG);
		description = LocalizedMessages.translateGlobal(
				MessageKey.simmerge_usage_options_verbose_message);
		out.print("<p class=\"indented2\">");
		out.println(description);
		out.println("</p>");

		final String STARTUPCOMMAND_ARG = "-" + "startCommandString" + CMDS;//$NON-NLS-1$ //$NON-NLS-2$
		out.print("<p class=\"h2\">");
		out.println(STARTUPCOMMAND_ARG);
		description = LocalizedMessages.translateGlobal(
				MessageKey.simmerge_usage_options_startup_command);
		out.print("<p class=\"indented2\">");
		out.println(description);
		out.println("</p>");

		final String HELP_ARG = "-h"; //$NON-NLS-1$
		out.print("<p class=\"h2\">");
		out.println(HELP_ARG);
		description = LocalizedMessages.translateGlobal(
				MessageKey.simmerge_usage_options_show_help);
		out.print("<p class=\"indented2\">");
		out.println(description);
		out.println("</p>");

		// notes about the editions that support the marked options
		out.println("<p>");
		// These notes explain the one- and two-asterisk markers used above.
		out.println(LocalizedMessages.translateGlobal(
				MessageKey.edition_X_only_note,
				LocalizedMessages.translateGlobal(MessageKey.asterisk),
				Edition.TEAM.getDisplayName()));
		out.println("</p>");
		out.println("<p>");
		out.println(LocalizedMessages.translateGlobal(
				MessageKey.editions_X_and_Y_only_note,
				LocalizedMessages.translateGlobal(MessageKey.asterisk) +
				LocalizedMessages.translateGlobal(MessageKey.asterisk),
				Edition.TEAM.getDisplayName(),
				Edition.PROFESSIONAL.getDisplayName()));
		out.println("</p>");

		out.println("</div>");
		out.println("</body>");
		out.println("</html>");
	}

	/**
	 * Composes a message describing a setup file command-line argument
	 * @param msgKey the message key for the description of the argument
	 * @param option1 the first option that cannot be combined with the argument
	 * @param option2 the second option that cannot be combined with the argument
	 * @return the option description
	 */
	private static String describeFileOption(MessageKey msgKey, String option1, String option2) {
		// Joins three translated parts with single spaces: the option description, the
		// absolute-or-relative path note, and the note naming option1 and option2 as options it
		// cannot be combined with.
		return String.format("%s %s %s", //$NON-NLS-1$
				LocalizedMessages.translateGlobal(msgKey),
				LocalizedMessages.translateGlobal(
						MessageKey.simmerge_usage_options_setup_file_can_be_absolute_or_relative),
				LocalizedMessages.translateGlobal(
						MessageKey.simmerge_usage_option_cannot_be_specified_with_other_options,
						option1, option2));
	}

	/**
	 * Composes a message describing a command-line argument
	 * @param msgKey the message key for the description of the argument
	 * @param option1 the first option that cannot be combined with the argument
	 * @param option2 the second option that cannot be combined with the argument
	 * @return the option description
	 */
	private static String describeOption(MessageKey msgKey, String option1, String option2) {
		// Like describeFileOption, but with only the description and the exclusivity note.
		return String.format("%s %s", //$NON-NLS-1$
				LocalizedMessages.translateGlobal(msgKey),
				LocalizedMessages.translateGlobal(
						MessageKey.simmerge_usage_option_cannot_be_specified_with_other_options,
						option1, option2));
	}

	/**
	 * Answers the installer documents folder for the current region or edition.
	 * @return the installer documents folder
	 */
	public static File getInstallerDocsDirectory() {
		// Region takes precedence over edition: the Japan region uses japan_region even in
		// automation runs, and other regions use automation or global_region depending on the
		// automation flag.
		File docs = new File(getInstallDirectory(), "docs-installer"); //$NON-NLS-1$
		File rval = null;
		if (SimMerge.isJapanRegion()) {
			rval = new File(docs, "japan_region"); //$NON-NLS-1$
		} else {
			if (SimMerge.isAutomation()) {
				rval = new File(docs, "automation"); //$NON-NLS-1$
			} else {
				rval = new File(docs, "global_region"); //$NON-NLS-1$
			}
		}
		return rval;
	}
}
