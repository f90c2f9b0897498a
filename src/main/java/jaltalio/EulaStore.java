/*
 * Keeps the list of accepted EULA file names in an ini-backed settings file, reached through a
 * lazily created single instance. getInstance locates the file, copying an older one into the
 * config directory if needed, then initializes the settings and reads the file only if it exists.
 * The names live in one comma-separated setting: getAcceptedEulaFiles splits it into a fresh list,
 * and acceptEula appends a name and joins the list back. Read and write failures are logged rather
 * than thrown.
 */
package jaltalio;

import com.garravik.module.util.FileUtil;
import com.garravik.product.simmerge.SimMerge;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EulaStore extends IniConfig {

    private static final Logger LOG = LoggerFactory.getLogger(EulaStore.class);

    public static EulaStore getInstance() {
        if (instance == null) {
            File file = getEulaFile();
            instance = new EulaStore(file);
            instance.initialize();
            // With no file yet, read is skipped and the setting keeps its empty default.
            if (file.exists()) {
                instance.read();
            }
        }
        return instance;
    }

    private static EulaStore instance;

    private final SettingKey acceptedEulaFiles = createSetting(
        PreferenceTypes.STRING, "simdiff.acceptedEulaFiles", ""
    );

    private EulaStore(File eulaFileName) {
        super(eulaFileName, "20260129");
    }

    public boolean isAccepted(String fileName) {
        List files = getAcceptedEulaFiles();
        return files.contains(fileName);
    }

    public List getAcceptedEulaFiles() {
        String files = (String) acceptedEulaFiles.getValue();

        List split;
        // A null or blank value means nothing has been accepted. The split tolerates spaces around
        // commas, so "a.rtf , b.rtf" gives [a.rtf, b.rtf].
        if (files == null || files.isBlank()) {
            split = List.of();
        } else {
            split = Arrays.asList(files.split("\\s*,\\s*"));
        }
        // The result is copied into an ArrayList because List.of is immutable and Arrays.asList is
        // fixed-size, and acceptEula needs to add to the list.
        return new ArrayList(split);
    }

    public void acceptEula(String fileName) {
        List files = getAcceptedEulaFiles();
        // A name is added only when absent, so the stored list has no repeats and accepting the
        // same file twice changes nothing.
        if (!files.contains(fileName)) {
            files.add(fileName);
        }
        String fileList = String.join(",", files);
        acceptedEulaFiles.setValue(fileList);
    }

    private static File getEulaFile() {
        File eula = new File(SimMerge.getConfigDirectory(), "eula.ini");
        // The app data directory is checked first, then the install directory, and whichever copy
        // exists is copied into the config directory. If the copy fails, the returned file still
        // does not exist and getInstance skips reading it.
        if (!eula.exists()) {
            // If new location doesn't exist, check for old default location
            File dir = SimMerge.getAppDataDirectory();
            File f = new File(dir, eula.getName());
            if (!f.exists()) {
                dir = SimMerge.getInstallDirectory();
                f = new File(dir, eula.getName());
            }
            if (f.exists()) {
                try {
                    FileUtil.copyFile(f, eula);
                } catch (IOException e) {
                    LOG.warn("Old eula.ini file exists, but unable to copy it to the proper location", e);
                }
            }
        }
        return eula;
    }

    @Override
    public void read() {
        try {
            super.read();
        } catch (FileNotFoundException e) {
            LOG.error("Cannot open ini file", e);
        } catch (IOException e) {
            LOG.error("Error while reading ini file.");
        }
    }

    @Override
    public void write() {
        try {
            super.write();
        } catch (IOException e) {
            LOG.error("", e);
        }
    }

    @Override
    protected String getHeader() {
        return
            "Acme SimDiff EULA Configuration -- Do NOT delete this line or the 'ini.version' line.  "
            + "Old eula.ini files will be renamed upon a new configuration file version.";
    }

    @Override
    protected void backupOutdatedIniFile(File f, String actualVersion) {
        // Any earlier backup of the same name is deleted first so the copy replaces it.
        File backup = new File(FileUtil.getPath(f) + ".pre-20260129");
        if (backup.isFile()) {
            backup.delete();
        }

        try {
            FileUtil.copyFile(f, backup);
        } catch (IOException e) {
            LOG.error("Unable to backup outdated ini file", e);
        }
    }

}
