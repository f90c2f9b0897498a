package jaltalio;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Base of the settings kept in a plain key=value ini file ({@link SimDiffSettings},
 * {@link LicenseConfig}, {@link EulaStore}). The file starts with a header comment, followed by the
 * 'ini.version' line and one line per setting that has a value; a setting's tooltip is written as
 * a comment above it. A file whose version {@link #isCompatibleVersion(String)} rejects is backed up
 * and its values are not read.
 * <p>
 * The subclasses name some steps differently; both names are offered: load/read, save/write,
 * addProperty/declareProperty/createSetting, getHeaderComment/getHeaderText/getHeader and
 * backupOutdatedFile/renameOutdatedFile/backupOutdatedIniFile.
 */
public abstract class IniConfig {
	private static final Logger log = LoggerFactory.getLogger(IniConfig.class);
	private static final String VERSION_KEY = "ini.version";

	private final File iniFile;
	/**
	 * Registration order; the 'ini.version' setting is registered first, in the constructor, so
	 * its line follows the header.
	 */
	private final List<SettingKey> settings = new ArrayList<>();
	/**
	 * Copy-on-write, so a listener may add another listener during a save without breaking the
	 * loop.
	 */
	private final List<SettingsAdapter> saveListeners = new CopyOnWriteArrayList<>();

	/**
	 * The ini version this class writes.
	 */
	protected final String reportSettings;

	/**
	 * The 'ini.version' line: the version of the file read, written back as it is.
	 */
	protected final SettingKey versionProperty;

	protected IniConfig(File iniFile, String version) {
		this.iniFile = iniFile;
		this.reportSettings = version;
		// Registered before any subclass setting, so it is always the first setting written.
		this.versionProperty = createSetting(PreferenceTypes.STRING, VERSION_KEY, version);
	}

	/**
	 * Registers a setting; the order of registration is the order of the lines in the file.
	 */
	protected LastDirectoryProperty addProperty(ValueConverter converter, String key, Object defaultValue) {
		LastDirectoryProperty property = new LastDirectoryProperty(converter, key, defaultValue);
		settings.add(property);
		return property;
	}

	protected LastDirectoryProperty declareProperty(ValueConverter converter, String key, Object defaultValue) {
		return addProperty(converter, key, defaultValue);
	}

	protected SettingKey createSetting(ValueConverter converter, String key, Object defaultValue) {
		return addProperty(converter, key, defaultValue);
	}

	/**
	 * Sets every setting to its default value.
	 */
	public void initialize() {
		for (SettingKey setting : settings) {
			setting.reset();
		}
	}

	/**
	 * Adds a listener that is told just before the settings are written.
	 */
	public void addSaveListener(SettingsAdapter listener) {
		saveListeners.add(listener);
	}

	public void load() throws IOException {
		readFile();
	}

	public void read() throws IOException {
		readFile();
	}

	public void save() throws IOException {
		writeFile();
	}

	public void write() throws IOException {
		writeFile();
	}

	/**
	 * Tells whether a file of the given version (null when the file has none) is read. By default
	 * only the current version is.
	 */
	public boolean isCompatibleVersion(String version) {
		// A file without the 'ini.version' line passes null, which never equals the current
		// version.
		return reportSettings.equals(version);
	}

	/**
	 * Called after the values of a compatible file of another version were read; stamps the file
	 * with the current version.
	 */
	protected void migrateFromVersion(String version) {
		// Runs only when the file's version differs from the current one and its values were
		// already read.
		versionProperty.setValue(reportSettings);
	}

	protected String getHeaderComment() {
		return getHeaderText();
	}

	protected String getHeaderText() {
		return getHeader();
	}

	protected String getHeader() {
		return "Configuration -- Do NOT delete this line or the 'ini.version' line.";
	}

	/**
	 * Called for a file whose version is not compatible, before it is replaced by the defaults.
	 */
	protected void backupOutdatedFile(File file, String fileVersion) {
		renameOutdatedFile(file, fileVersion);
	}

	protected void renameOutdatedFile(File file, String fileVersion) {
		backupOutdatedIniFile(file, fileVersion);
	}

	/**
	 * Copies the file to a ".pre-&lt;current version&gt;" file beside it.
	 */
	protected void backupOutdatedIniFile(File file, String fileVersion) {
		// For "settings.ini" and current version "3", the copy is "settings.ini.pre-3"; the
		// original stays in place.
		File backup = new File(file.getPath() + ".pre-" + reportSettings);
		try {
			// An earlier backup for the same current version is overwritten.
			Files.copy(file.toPath(), backup.toPath(), StandardCopyOption.REPLACE_EXISTING);
		} catch (IOException e) {
			// A failed backup is only logged; reading goes on as for a backed-up file.
			log.error("Unable to backup outdated ini file", e);
		}
	}

	private void readFile() throws IOException {
		Map<String, String> values = new HashMap<>();
		// A missing file makes FileInputStream throw, so load and read fail with an IOException.
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(iniFile), StandardCharsets.UTF_8))) {
			String line;
			while ((line = reader.readLine()) != null) {
				String trimmed = line.trim();
				// Lines with no '=' or starting with '=' are skipped, as are comment lines.
				int separator = line.indexOf('=');
				if (trimmed.startsWith("#") || trimmed.startsWith(";") || separator <= 0) {
					continue;
				}
				// Only the first '=' splits, so values may hold '='. The value is not trimmed, and
				// a repeated key keeps its last value.
				values.put(line.substring(0, separator).trim(), unescape(line.substring(separator + 1)));
			}
		}

		String version = values.get(VERSION_KEY);
		// Nothing from the file is applied; the settings keep the values they already hold.
		if (!isCompatibleVersion(version)) {
			log.info("Settings file {} has version {}, expected {}; using the defaults", iniFile, version, reportSettings);
			backupOutdatedFile(iniFile, version);
			return;
		}

		for (SettingKey setting : settings) {
			String text = values.get(setting.getName());
			if (text != null) {
				try {
					// A bad value leaves only that setting unchanged; the other settings are still
					// read.
					setting.fromText(text);
				} catch (RuntimeException e) {
					log.warn("Ignoring invalid value '{}' of {} in {}", text, setting.getName(), iniFile, e);
				}
			}
		}

		// Migration runs after the values are read, so it can adjust them before the next save.
		if (!reportSettings.equals(version)) {
			migrateFromVersion(version);
		}
	}

	private void writeFile() throws IOException {
		SettingsEvent event = new SettingsEvent(this);
		// Listeners run before the file is opened, so values they set are written.
		for (SettingsAdapter listener : saveListeners) {
			listener.beforeSave(event);
		}

		String newline = System.lineSeparator();
		try (Writer out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(iniFile), StandardCharsets.UTF_8))) {
			// The header is written as a '#' comment, so reading skips it.
			out.write("# " + getHeaderComment() + newline);
			for (SettingKey setting : settings) {
				String text = setting.toText();
				// A setting without a value gets no line, so the next read leaves it as it is.
				if (text == null) {
					continue;
				}
				if (setting instanceof LastDirectoryProperty && ((LastDirectoryProperty) setting).getTooltip() != null) {
					// Escaped like a value, so a multi-line tooltip stays one comment line.
					out.write("# " + escape(((LastDirectoryProperty) setting).getTooltip()) + newline);
				}
				out.write(setting.getName() + "=" + escape(text) + newline);
			}
		}
	}

	// Line breaks and backslashes are escaped so that every value stays on one line.
	private static String escape(String text) {
		// Backslashes go first so the ones added for line breaks are not doubled. "a\b" becomes
		// "a\\b".
		return text.replace("\\", "\\\\").replace("\n", "\\n").replace("\r", "\\r");
	}

	private static String unescape(String text) {
		StringBuilder sb = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			// A lone trailing backslash is kept as it is; any other escaped character stands for
			// itself.
			if (c == '\\' && i + 1 < text.length()) {
				char next = text.charAt(++i);
				sb.append(next == 'n' ? '\n' : next == 'r' ? '\r' : next);
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}
}
