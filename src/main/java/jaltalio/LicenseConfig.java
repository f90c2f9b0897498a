/*
 * Holds license settings that are read from and written to a license.ini file, each exposed as a
 * declared property with its own converter and default. getInstance builds the single instance
 * lazily. It first locates the file, copying an older one from the app data or install directory
 * into the config directory when only the older one exists. It then loads the file if it is
 * present and keeps a one-time pre-review copy. Load and save failures from the base class are
 * logged here instead of being passed on to callers.
 */
package jaltalio;

import com.garravik.module.util.FileUtil;
import com.garravik.product.simmerge.SimMerge;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Provides access to license configuration data.
 */
public class LicenseConfig extends IniConfig {
  private static final Logger logger = LoggerFactory.getLogger(LicenseConfig.class);
  private static final ValueConverter licenseTypeConverter = new LicenseTypeConverter();

  public final LastDirectoryProperty allowEnSoftConnectionAlways = declareProperty(
      PreferenceTypes.BOOLEAN, "ini.allowEnSoftConnectionAlways", Boolean.FALSE);

  /**
   * Uses LicenseTypeConverter, which turns unparseable stored text into null instead of throwing.
   */
  public final LastDirectoryProperty licenseType = declareProperty(licenseTypeConverter,
      "license.type", null);

  public final LastDirectoryProperty licenseServerAddress = declareProperty(
      PreferenceTypes.STRING, "license.serveraddress", null);

  public final LastDirectoryProperty licenseServerPort = declareProperty(
      PreferenceTypes.PORT, "license.serverport", null);

  public final LastDirectoryProperty licenseKey = declareProperty(
      PreferenceTypes.STRING, "license.key", "");

  public final LastDirectoryProperty licenseEmail = declareProperty(
      PreferenceTypes.STRING, "license.email", null);

  /**
   * Uses ProductIdConverter, whose parse throws IllegalArgumentException for text that is not an
   * int or is an id with no matching product.
   */
  public final LastDirectoryProperty licenseProductId = declareProperty(new ProductIdConverter(),
      "license.productID", null);

  public final LastDirectoryProperty licenseLastWarningKey = declareProperty(
      PreferenceTypes.LOCKED_KEY, "license.lastWarning.lpLockedKey", null);

  File iniFile = null;

  /*
   * Singleton to wrap the loading lifecycle and prevent you from creating the Config file before it
   * is needed.
   */
  private static LicenseConfig instance;

  /**
   * The instance is created even when no file exists. In that case nothing is loaded and no backup
   * is taken, but the same object is still returned on every later call.
   */
  public static LicenseConfig getInstance() {
    if (instance == null) {
      File iniFile = locateIniFile();
      instance = new LicenseConfig(iniFile);
      if (iniFile.exists()) {
        instance.load();
        // The backup runs only after a successful locate and load of an existing file. Because an
        // existing .pre-review copy is never overwritten, it keeps the earliest contents this code
        // saw.
        backupPreReviewFile(iniFile);
      }
    }
    return instance;
  }

  private static void backupPreReviewFile(File iniFile) {
    File preReviewBackup = new File(FileUtil.toPathString(iniFile) + ".pre-review");
    if (preReviewBackup.isFile()) {
      // Backup already exists
      return;
    }

    try {
      FileUtil.copyFile(iniFile, preReviewBackup);
    } catch (IOException e) {
      // A failed backup is only logged; the loaded instance is still returned.
      logger.error("Unable to backup pre-review ini file", e);
    }
  }

  /**
   * Searches the config directory, then the app data directory, then the install directory. The
   * returned File always points into the config directory, even when nothing was found or the copy
   * failed, so the caller must check exists() before loading.
   */
  private static File locateIniFile() {
    File licenseConfig = new File(SimMerge.getConfigDirectory(), "license.ini");
    if (licenseConfig.exists()) {
      // Found the file in the config directory, all is in its proper location
      return licenseConfig;
    } else {
      // Check to see if file exists in the app data directory
      File licenseOld = new File(SimMerge.getAppDataDirectory(), "license.ini");
      if (!licenseOld.exists()) {
        licenseOld = new File(SimMerge.getInstallDirectory(), "license.ini");
      }

      if (licenseOld.exists()) {
        // Old file exists in the app data or install directory
        try {
          FileUtil.copyFile(licenseOld, licenseConfig);
        } catch (IOException ex) {
          logger.warn("Old license.ini file exists, but unable to copy it to the proper location",
              ex);
        }
      }
    }

    return licenseConfig;
  }

  private LicenseConfig(File iniFile) {
    // The fixed string given to the base class is the same one used as the suffix of the backup
    // name in renameOutdatedFile.
    super(iniFile, "20090519");
  }

  @Override
  public void load() {
    try {
      // FileNotFoundException is caught before IOException because it is a subclass; otherwise the
      // more specific log message would never be reached.
      super.load();
    } catch (FileNotFoundException ex) {
      logger.error("Cannot open ini file", ex);
    } catch (IOException ex) {
      logger.error("Error while reading ini file.");
    }
  }

  @Override
  public void save() {
    try {
      super.save();
    } catch (IOException e) {
      logger.error("", e);
    }
  }

  @Override
  protected String getHeaderText() {
    return "Acme SimDiff 4 License Configuration -- Do NOT delete this line or the 'ini.version' line.  Old license.ini files will be renamed upon a new configuration file version.";
  }

  @Override
  protected void renameOutdatedFile(File iniFile, String presumedVersion) {
    // The file is copied rather than moved. Any earlier backup with this name is deleted first, so
    // the copy reflects the current contents.
    File newName = new File(FileUtil.toPathString(iniFile) + ".pre-20090519");
    if (newName.isFile()) {
      // Remove the previous backup if it is still here
      newName.delete();
    }

    try {
      FileUtil.copyFile(iniFile, newName);
    } catch (IOException e) {
      logger.error("Unable to backup outdated ini file", e);
    }
  }

}
