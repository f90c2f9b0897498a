/*
 * Holds the application's persisted preferences in one lazily created instance backed by an ini
 * file. getInstance picks the file location, copying a legacy file forward if one exists, then
 * builds the object, runs initialize, and calls load only if the file exists. Field initializers
 * register most preferences with addProperty under an ini key, a converter and a default;
 * auditingUserName is registered in the constructor. A 20100703 file counts as compatible and is
 * upgraded by resetting four foreground colors, and backupOutdatedFile copies an outdated file to
 * a ".pre-20210303" backup. Saving can be switched off through a static flag, and window-position
 * getters fall back to supplied defaults when a stored rectangle is off screen.
 */
package jaltalio;

import com.garravik.module.util.FileUtil;
import com.garravik.product.simmerge.OperationMode;
import com.garravik.product.simmerge.SimMerge;
import com.garravik.product.simmerge.l10n.messages.MessageKey;

import java.awt.Rectangle;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SimDiffSettings extends IniConfig {
   private static final Logger log = LoggerFactory.getLogger(SimDiffSettings.class);
   /**
    * Static, so the once-only tooltip setup in applyTooltips holds across every instance for the
    * life of the process.
    */
   private static boolean tooltipsApplied = false;
   /**
    * Static switch read by save; setSaveEnabled changes it for every instance, and it stays in
    * effect until set again.
    */
   private static boolean saveEnabled = true;

   /**
    * Builds the instance on the first call and returns the same object afterwards. initialize runs
    * before load, and load is skipped when the file is absent, so a first start keeps the defaults
    * from the field initializers.
    */
   public static SimDiffSettings getInstance() {
      if(instance == null) {
         File settingsFile = resolveIniFile();
         instance = new SimDiffSettings(settingsFile);
         instance.initialize();
         if(settingsFile.exists()) {
            instance.load();
         }
      }

      return instance;
   }

   /**
    * Lets callers test for the instance without triggering getInstance's file resolution,
    * construction and loading.
    */
   public static boolean isInstanceCreated() {
      return instance != null;
   }

   // Copies a legacy ini file into the current location if no current one exists yet.
   private static File resolveIniFile() {
      File currentLocation = new File(SimMerge.getConfigDirectory(), "jaltalio.ini");
      if(!currentLocation.exists()) {
         // Legacy locations are tried in order, the app-data directory first and then the install
         // directory. The first one that exists and copies successfully is used; a failed copy is
         // logged and the next location is tried.
         File[] locationOption = new File[]{new File(SimMerge.getAppDataDirectory(), "jaltalio.ini"), new File(SimMerge.getInstallDirectory(), "jaltalio.ini")};

         for(File oldLocation : locationOption) {
            if(oldLocation.exists()) {
               try {
                  FileUtil.copyFile(oldLocation, currentLocation);
                  return currentLocation;
               } catch (IOException e) {
                  log.warn("Unable to copy existing legacy ini settings file to the proper location", e);
               }
            }
         }
      }

      // When nothing was copied, the current path is returned even if no file exists there, and
      // getInstance then skips load.
      return currentLocation;
   }

   /**
    * Java runs the field initializers right after the super call and before this body, so every
    * other preference is already registered here. auditingUserName is registered last, with the
    * operating-system user name as its default.
    */
   private SimDiffSettings(File iniFile) {
      super(iniFile, "20210303");
      // If reading user.name throws a SecurityException, the error is logged and the default stays
      // null.
      String user = null;

      try {
         user = System.getProperty("user.name");
      } catch (SecurityException e) {
         log.error("SecurityException while getting system username property", e);
      }

      this.auditingUserName = this.addProperty(PreferenceTypes.STRING, "simmerge.auditingUserName", user);
   }

   /**
    * Any FileNotFoundException or IOException from the base load is logged and not rethrown, so
    * getInstance always returns an instance, holding whatever values are set once load stops.
    */
   @Override
   public void load() {
      try {
         super.load();
      } catch (FileNotFoundException e) {
         log.error("Cannot open ini file", e);
      } catch (IOException e) {
         log.error("Error while reading ini file.");
      }

   }

   /**
    * Although this is an instance method, it writes the static flag, so it affects every
    * SimDiffSettings object.
    */
   public void setSaveEnabled(boolean saveEnabled) {
      SimDiffSettings.saveEnabled = saveEnabled;
   }

   /**
    * Does nothing while saving is disabled; otherwise the base save runs, and an IOException is
    * logged rather than passed to the caller.
    */
   @Override
   public void save() {
      if(saveEnabled) {
         try {
            super.save();
         } catch (IOException e) {
            log.error("", e);
         }

      }
   }

   @Override
   protected String getHeaderComment() {
      // The returned text asks readers not to delete this line or the 'ini.version' line.
      return "EnSoft SimDiff 4 Configuration -- Do NOT delete this line or the 'ini.version' line.  Old jaltalio.ini files will be renamed upon a new configuration file version.";
   }

   // A 20100703 file is also accepted while the current version is 20210303.
   @Override
   public boolean isCompatibleVersion(String version) {
      // With reportSettings "20210303", the version "20210303" and the version "20100703" both
      // give true, while any other version, including null, gives false. reportSettings itself
      // must not be null, since equals is called on it.
      return this.reportSettings.equals(version) || "20210303".equals(this.reportSettings) && "20100703".equals(version);
   }

   // Upgrades a 20100703 file: stamps the new version and resets the block foreground colors to their defaults.
   @Override
   protected void migrateFromVersion(String version) {
      if("20210303".equals(this.reportSettings) && "20100703".equals(version)) {
         // The version is stamped first, and then only the added, deleted, changed and highlight
         // foreground colors are reset. The background and conflict colors keep their stored
         // values.
         this.versionProperty.setValue("20210303");
         this.blockAddedFGColor.reset();
         this.blockDeletedFGColor.reset();
         this.blockChangedFGColor.reset();
         this.blockHiliteFGColor.reset();
      }

   }

   @Override
   protected void backupOutdatedFile(File logFile, String logFileVersion) {
      // The backup name is the absolute path plus a fixed suffix, so jaltalio.ini becomes
      // jaltalio.ini.pre-20210303.
      File backupFile = new File(FileUtil.getAbsolutePath(logFile) + ".pre-20210303");
      // Any earlier backup is removed first, so each run replaces it; the return value of delete
      // is not checked.
      if (backupFile.isFile()) {
    	  backupFile.delete();
      }
      try {
         // A failed copy is only logged, and this method never changes the outdated file itself.
         FileUtil.copyFile(logFile, backupFile);
      } catch (IOException e) {
         log.error("Unable to backup outdated logfile", e);
      }

   }

   public void setDocumentWindowPosition(Rectangle loc) {
      this.documentWindowPosition.setValue(loc);
   }

   /**
    * Returns the stored rectangle unless ScreenBounds reports it off screen, in which case
    * defaultLoc's document bounds are returned. The stored value is not changed, so it stays as it
    * was until a setter replaces it. A position that was never set holds the default null, which
    * is passed to isVisibleOnScreen as it is.
    */
   public Rectangle getDocumentWindowPosition(DefaultWindowLocations defaultLoc) {
      Rectangle result = (Rectangle)this.documentWindowPosition.getValue();
      if(!ScreenBounds.isVisibleOnScreen(result)) {
         log.info("SimDiff window reset to default location since it was off-screen.");
         result = defaultLoc.getDocumentWindowBounds();
      }

      return result;
   }

   /**
    * loc must not be null, because its coordinates are read for the debug log after it is stored.
    */
   public void setTargetWindowPosition(Rectangle loc) {
      this.targetWindowPosition.setValue(loc);
      log.debug("Window position for 'target' model set to: " + loc.getX() + "," + loc.getY());
   }

   /**
    * Same fallback as getDocumentWindowPosition, using defaultLoc's target bounds; the log
    * messages call this window 'target'.
    */
   public Rectangle getTargetWindowPosition(DefaultWindowLocations defaultLoc) {
      Rectangle result = (Rectangle)this.targetWindowPosition.getValue();
      if(!ScreenBounds.isVisibleOnScreen(result)) {
         log.info("Window for 'target' model reset to default location since it was off-screen.");
         result = defaultLoc.getTargetWindowBounds();
      }

      return result;
   }

   /**
    * loc must not be null, because its coordinates are logged; the log messages call this window
    * 'right'.
    */
   public void setContribWindowPosition(Rectangle loc) {
      this.contribWindowPosition.setValue(loc);
      log.debug("Window position for 'right' model set to: " + loc.getX() + "," + loc.getY());
   }

   /**
    * Same fallback as getDocumentWindowPosition, using defaultLoc's contrib bounds; the stored
    * property is left untouched.
    */
   public Rectangle getContribWindowPosition(DefaultWindowLocations defaultLoc) {
      Rectangle result = (Rectangle)this.contribWindowPosition.getValue();
      if(!ScreenBounds.isVisibleOnScreen(result)) {
         log.info("Window for 'right' model reset to default location since it was off-screen.");
         result = defaultLoc.getContribWindowBounds();
      }

      return result;
   }

   /**
    * Calls reset on the event log, attribute table, dependency and auditing window positions only.
    * The document, target, contrib and legend positions keep their stored values.
    */
   public void reloadWindowPositions() {
      this.eventLogWindowPosition.reset();
      this.attributeTableWindowPosition.reset();
      this.dependencyWindowPosition.reset();
      this.auditingWindowPosition.reset();
   }

   public void applyTooltips() {
      // The body runs once per process: the static flag is set only after all tooltips are
      // attached, so later calls on any instance do nothing. The texts are translated through
      // LocalizedMessages at that first call and are not refreshed later.
      if(!tooltipsApplied) {
         // Only these fourteen properties get tooltips; the rest are left without one.
         this.localeOption.setTooltip(LocalizedMessages.translateGlobal(MessageKey.property_tooltip_locale_option));
         this.matlabConnectionTypeOrder.setTooltip(LocalizedMessages.translateGlobal(MessageKey.property_tooltip_matlab_connectionTypeOrder));
         this.contribWindowPosition.setTooltip(LocalizedMessages.translateGlobal(MessageKey.property_tooltip_contribWindowPosition));
         this.targetWindowPosition.setTooltip(LocalizedMessages.translateGlobal(MessageKey.property_tooltip_targetWindowPosition));
         this.blockAddedBGColor.setTooltip(LocalizedMessages.translateGlobal(MessageKey.property_tooltip_blockAddedBGColor));
         this.blockChangedBGColor.setTooltip(LocalizedMessages.translateGlobal(MessageKey.property_tooltip_blockChangedBGColor));
         this.blockDeletedBGColor.setTooltip(LocalizedMessages.translateGlobal(MessageKey.property_tooltip_blockDeletedBGColor));
         this.blockHiliteBGColor.setTooltip(LocalizedMessages.translateGlobal(MessageKey.property_tooltip_blockHiliteBGColor));
         this.breakLinks.setTooltip(LocalizedMessages.translateGlobal(MessageKey.property_tooltip_breakLinks));
         this.companyLogoForReport.setTooltip(LocalizedMessages.translateGlobal(MessageKey.property_tooltip_companyLogoForReport));
         this.compareAnnotations.setTooltip(LocalizedMessages.translateGlobal(MessageKey.property_tooltip_compareAnnotations));
         this.compareLayoutChanges.setTooltip(LocalizedMessages.translateGlobal(MessageKey.property_tooltip_compareLayoutChanges));
         this.includeCompanyLogoInReport.setTooltip(LocalizedMessages.translateGlobal(MessageKey.property_tooltip_includeCompanyLogoInReport));
         this.matlabStartupCommand.setTooltip(LocalizedMessages.translateGlobal(MessageKey.property_tooltip_matlabstartupcommand));
         tooltipsApplied = true;
      }
   }

   /**
    * Shared instance created by getInstance; it stays null until the first call.
    */
   private static SimDiffSettings instance;
   /**
    * Each field below is registered when the instance is built, with its ini key, converter and
    * default. The key, not the field name, is what appears in the file: most keys start with
    * "simmerge.", but 'locale.option', the 'matlab.' keys and 'simdiff.hilitedModelNameSuffix' do
    * not.
    */
   public final LastDirectoryProperty acceptedEulaFile = addProperty(PreferenceTypes.STRING, "simmerge.acceptedEulaFile", "");
   /**
    * The lastOpenDir and lastPeerReviewDir entries default to null rather than an empty string.
    */
   public final LastDirectoryProperty lastOpenDirBase = addProperty(PreferenceTypes.STRING, "simmerge.lastOpenDirBase", null);
   public final LastDirectoryProperty lastOpenDirTarget = addProperty(PreferenceTypes.STRING, "simmerge.lastOpenDirTarget", null);
   public final LastDirectoryProperty lastOpenDirContrib = addProperty(PreferenceTypes.STRING, "simmerge.lastOpenDirContrib", null);
   public final LastDirectoryProperty lastOpenDirOutput = addProperty(PreferenceTypes.STRING, "simmerge.lastOpenDirOutput", null);
   public final LastDirectoryProperty lastOpenDirAuditing = addProperty(PreferenceTypes.STRING, "simmerge.lastOpenDirAuditing", null);
   public final LastDirectoryProperty lastPeerReviewDir = addProperty(PreferenceTypes.STRING, "simmerge.lastPeerReviewDir", null);
   /**
    * The only enum-converted preference; it defaults to ModelView.WHOLE_MODEL.
    */
   public final LastDirectoryProperty lastSelectedModelView = addProperty(EnumConverter.forEnum(ModelView.class), "simmerge.lastSelectedModelView", ModelView.WHOLE_MODEL);
   public final LastDirectoryProperty showBaseValueColumnEnabled = addProperty(PreferenceTypes.BOOLEAN, "simmerge.showBaseValueColumnEnabled", Boolean.valueOf(false));
   public final LastDirectoryProperty addPrefixToStateflowObjectsEnabled = addProperty(PreferenceTypes.BOOLEAN, "simmerge.addPrefixToStateflowObjectsEnabled", Boolean.valueOf(true));
   public final LastDirectoryProperty showIgnoredAttributesEnabled = addProperty(PreferenceTypes.BOOLEAN, "simmerge.showIgnoredAttributesEnabled", Boolean.valueOf(true));
   public final LastDirectoryProperty showUnchangedAttributesEnabled = addProperty(PreferenceTypes.BOOLEAN, "simmerge.showUnchangedAttributesEnabled", Boolean.valueOf(true));
   /**
    * Highlight colors are stored as the enum constant's name string through the STRING converter,
    * not through an enum converter, so the ini file holds names such as the name of
    * DiffHighlightColor.ADDED.
    */
   public final LastDirectoryProperty blockAddedBGColor = addProperty(PreferenceTypes.STRING, "simmerge.blockAddedBGColor", DiffHighlightColor.ADDED.name());
   /**
    * This foreground color and the deleted, changed and highlight ones default to the name of
    * LegendColor.gray, and migrateFromVersion resets all four when it upgrades a 20100703 file.
    */
   public final LastDirectoryProperty blockAddedFGColor = addProperty(PreferenceTypes.STRING, "simmerge.blockAddedFGColor", LegendColor.gray.name());
   public final LastDirectoryProperty blockDeletedBGColor = addProperty(PreferenceTypes.STRING, "simmerge.blockDeletedBGColor", DiffHighlightColor.DELETED.name());
   public final LastDirectoryProperty blockDeletedFGColor = addProperty(PreferenceTypes.STRING, "simmerge.blockDeletedFGColor", LegendColor.gray.name());
   public final LastDirectoryProperty blockChangedBGColor = addProperty(PreferenceTypes.STRING, "simmerge.blockChangedBGColor", DiffHighlightColor.CHANGED.name());
   public final LastDirectoryProperty blockChangedFGColor = addProperty(PreferenceTypes.STRING, "simmerge.blockChangedFGColor", LegendColor.gray.name());
   public final LastDirectoryProperty blockHiliteBGColor = addProperty(PreferenceTypes.STRING, "simmerge.blockHiliteBGColor", DiffHighlightColor.HILITE.name());
   public final LastDirectoryProperty blockHiliteFGColor = addProperty(PreferenceTypes.STRING, "simmerge.blockHiliteFGColor", LegendColor.gray.name());
   /**
    * The conflict colors default to red on white for blocks and red on black for lines, and a
    * 20100703 upgrade does not reset them.
    */
   public final LastDirectoryProperty blockConflictFGColor = addProperty(PreferenceTypes.STRING, "simmerge.blockConflictFGColor", LegendColor.red.name());
   public final LastDirectoryProperty blockConflictBGColor = addProperty(PreferenceTypes.STRING, "simmerge.blockConflictBGColor", LegendColor.white.name());
   public final LastDirectoryProperty lineConflictFGColor = addProperty(PreferenceTypes.STRING, "simmerge.lineConflictFGColor", LegendColor.red.name());
   public final LastDirectoryProperty lineConflictBGColor = addProperty(PreferenceTypes.STRING, "simmerge.lineConflictBGColor", LegendColor.black.name());
   /**
    * Unlike the other colors, this default is a literal string and not an enum constant name.
    */
   public final LastDirectoryProperty attrDetailSelectionColor = addProperty(PreferenceTypes.STRING, "simmerge.attrDetailSelectionColor", "blue");
   public final LastDirectoryProperty reportLanguage = addProperty(PreferenceTypes.STRING, "simmerge.reportLanguage", null);
   public final LastDirectoryProperty htmlScreenshots = addProperty(PreferenceTypes.BOOLEAN, "simmerge.htmlScreenshots", Boolean.valueOf(true));
   public final LastDirectoryProperty htmlScreenshotsExpanded = addProperty(PreferenceTypes.BOOLEAN, "simmerge.htmlScreenshotsExpanded", Boolean.valueOf(false));
   public final LastDirectoryProperty colorHiliteModels = addProperty(PreferenceTypes.BOOLEAN, "simmerge.colorHiliteModels", Boolean.valueOf(true));
   public final LastDirectoryProperty clearModelColors = addProperty(PreferenceTypes.BOOLEAN, "simmerge.clearModelColors", Boolean.valueOf(true));
   public final LastDirectoryProperty syncBeforeReportGeneration = addProperty(PreferenceTypes.BOOLEAN, "simmerge.syncBeforeReportGeneration", Boolean.valueOf(true));
   public final LastDirectoryProperty includeContentsOfAddedDeletedContainers = addProperty(PreferenceTypes.BOOLEAN, "simmerge.includeContentsOfAddedDeletedContainers", Boolean.valueOf(false));
   public final LastDirectoryProperty cutLongValuesInReport = addProperty(PreferenceTypes.BOOLEAN, "simmerge.cutLongValuesInReport", Boolean.valueOf(true));
   /**
    * Integer threshold that pairs with cutLongValuesInReport; it defaults to 256.
    */
   public final LastDirectoryProperty cutLongValuesThreshold = addProperty(PreferenceTypes.INTEGER, "simmerge.cutLongValuesThreshold", Integer.valueOf(256));
   public final LastDirectoryProperty includeCompanyNameInReport = addProperty(PreferenceTypes.BOOLEAN, "simmerge.includeCompanyNameInReport", Boolean.valueOf(false));
   public final LastDirectoryProperty companyNameForReport = addProperty(PreferenceTypes.STRING, "simmerge.companyNameForReport", "");
   public final LastDirectoryProperty includeCompanyLogoInReport = addProperty(PreferenceTypes.BOOLEAN, "simmerge.includeCompanyLogoInReport", Boolean.valueOf(false));
   public final LastDirectoryProperty companyLogoForReport = addProperty(PreferenceTypes.STRING, "simmerge.companyLogoForReport", "");
   public final LastDirectoryProperty highlightAttributeDiffInHtml = addProperty(PreferenceTypes.BOOLEAN, "simmerge.highlightAttributeDiffInHtml", Boolean.valueOf(false));
   public final LastDirectoryProperty includeAppliedFilters = addProperty(PreferenceTypes.BOOLEAN, "simmerge.includeAppliedFilters", Boolean.valueOf(true));
   public final LastDirectoryProperty includeAuditData = addProperty(PreferenceTypes.BOOLEAN, "simmerge.includeAuditData", Boolean.valueOf(true));
   public final LastDirectoryProperty includeAuditTimestamp = addProperty(PreferenceTypes.BOOLEAN, "simmerge.includeAuditTimestamp", Boolean.valueOf(true));
   public final LastDirectoryProperty includeAuditUser = addProperty(PreferenceTypes.BOOLEAN, "simmerge.includeAuditUser", Boolean.valueOf(true));
   public final LastDirectoryProperty includeAuditStatus = addProperty(PreferenceTypes.BOOLEAN, "simmerge.includeAuditStatus", Boolean.valueOf(true));
   public final LastDirectoryProperty includeAuditTags = addProperty(PreferenceTypes.BOOLEAN, "simmerge.includeAuditTags", Boolean.valueOf(true));
   public final LastDirectoryProperty includeAuditReviewed = addProperty(PreferenceTypes.BOOLEAN, "simmerge.includeAuditReviewed", Boolean.valueOf(true));
   public final LastDirectoryProperty includeAuditComments = addProperty(PreferenceTypes.BOOLEAN, "simmerge.includeAuditComments", Boolean.valueOf(true));
   public final LastDirectoryProperty groupDiffsByTags = addProperty(PreferenceTypes.BOOLEAN, "simmerge.groupDiffsByTags", Boolean.valueOf(false));
   /**
    * Report contents for reports exported from the command line, which has no report dialog.
    */
   public final LastDirectoryProperty reportTitleEnabled = addProperty(PreferenceTypes.BOOLEAN, "simmerge.reportTitleEnabled", Boolean.valueOf(false));
   /**
    * The title and comment strings pair with their ...Enabled flags, which both default to false.
    */
   public final LastDirectoryProperty reportTitle = addProperty(PreferenceTypes.STRING, "simmerge.reportTitle", "");
   public final LastDirectoryProperty reportCommentEnabled = addProperty(PreferenceTypes.BOOLEAN, "simmerge.reportCommentEnabled", Boolean.valueOf(false));
   public final LastDirectoryProperty reportComment = addProperty(PreferenceTypes.STRING, "simmerge.reportComment", "");
   /**
    * Every reportInclude section flag defaults to true.
    */
   public final LastDirectoryProperty reportIncludeSummary = addProperty(PreferenceTypes.BOOLEAN, "simmerge.reportIncludeSummary", Boolean.valueOf(true));
   public final LastDirectoryProperty reportIncludeProperties = addProperty(PreferenceTypes.BOOLEAN, "simmerge.reportIncludeProperties", Boolean.valueOf(true));
   public final LastDirectoryProperty reportIncludeParameters = addProperty(PreferenceTypes.BOOLEAN, "simmerge.reportIncludeParameters", Boolean.valueOf(true));
   public final LastDirectoryProperty reportIncludeSignals = addProperty(PreferenceTypes.BOOLEAN, "simmerge.reportIncludeSignals", Boolean.valueOf(true));
   public final LastDirectoryProperty reportIncludeTables = addProperty(PreferenceTypes.BOOLEAN, "simmerge.reportIncludeTables", Boolean.valueOf(true));
   public final LastDirectoryProperty reportIncludeLinks = addProperty(PreferenceTypes.BOOLEAN, "simmerge.reportIncludeLinks", Boolean.valueOf(true));
   public final LastDirectoryProperty reportIncludeAnnotations = addProperty(PreferenceTypes.BOOLEAN, "simmerge.reportIncludeAnnotations", Boolean.valueOf(true));
   public final LastDirectoryProperty reportIncludeConfiguration = addProperty(PreferenceTypes.BOOLEAN, "simmerge.reportIncludeConfiguration", Boolean.valueOf(true));
   public final LastDirectoryProperty reportIncludeWorkspace = addProperty(PreferenceTypes.BOOLEAN, "simmerge.reportIncludeWorkspace", Boolean.valueOf(true));
   public final LastDirectoryProperty compareLayoutChanges = addProperty(PreferenceTypes.BOOLEAN, "simmerge.compareLayoutChanges", Boolean.valueOf(false));
   public final LastDirectoryProperty compareAnnotations = addProperty(PreferenceTypes.BOOLEAN, "simmerge.compareAnnotations", Boolean.valueOf(true));
   /**
    * Integer preference that defaults to 3.
    */
   public final LastDirectoryProperty flashingTime = addProperty(PreferenceTypes.INTEGER, "simmerge.flashingTime", Integer.valueOf(3));
   /**
    * Uses the key 'locale.option' without the simmerge prefix, and defaults to null.
    */
   public final LastDirectoryProperty localeOption = addProperty(PreferenceTypes.STRING, "locale.option", null);
   /**
    * Integer preference that defaults to 200; the name says it is measured from the bottom.
    */
   public final LastDirectoryProperty mainDividerLocationFromBottom = addProperty(PreferenceTypes.INTEGER, "simmerge.mainDividerLocationFromBottom", Integer.valueOf(200));
   /**
    * These three rectangles are read through the getters above, which fall back to
    * DefaultWindowLocations when the stored bounds are off screen.
    */
   public final LastDirectoryProperty documentWindowPosition = addProperty(RectangleConverter.INSTANCE, "simmerge.documentWindowPosition", null);
   public final LastDirectoryProperty targetWindowPosition = addProperty(RectangleConverter.INSTANCE, "simmerge.targetWindowPosition", null);
   public final LastDirectoryProperty contribWindowPosition = addProperty(RectangleConverter.INSTANCE, "simmerge.contribWindowPosition", null);
   /**
    * Stored through PointConverter, so only a point is kept and not a width or height.
    */
   public final LastDirectoryProperty legendWindowPosition = addProperty(PointConverter.INSTANCE, "simmerge.legendWindowPosition", null);
   public final LastDirectoryProperty legendWindowVisible = addProperty(PreferenceTypes.BOOLEAN, "simmerge.legendWindowVisible", Boolean.valueOf(false));
   public final LastDirectoryProperty filterElementAnnotations = addProperty(PreferenceTypes.BOOLEAN, "simmerge.filter.element.annotations", Boolean.valueOf(false));
   public final LastDirectoryProperty filterAttributeLayout = addProperty(PreferenceTypes.BOOLEAN, "simmerge.filter.attribute.layout", Boolean.valueOf(true));
   public final LastDirectoryProperty filterAttributeVisualPrefs = addProperty(PreferenceTypes.BOOLEAN, "simmerge.filter.attribute.visualPrefs", Boolean.valueOf(true));
   public final LastDirectoryProperty backupTargetModel = addProperty(PreferenceTypes.BOOLEAN, "simmerge.backupTargetModel", Boolean.valueOf(true));
   /**
    * The default is taken from SimMerge.getBackupsDirectory() at construction time and stored
    * through FileStringConverter.
    */
   public final LastDirectoryProperty backupLocation = addProperty(FileStringConverter.INSTANCE, "simmerge.backupLocation", SimMerge.getBackupsDirectory());
   /**
    * Integer preference that defaults to 7.
    */
   public final LastDirectoryProperty backupLifetime = addProperty(PreferenceTypes.INTEGER, "simmerge.backupLifetime", Integer.valueOf(7));
   public final LastDirectoryProperty showStartGuide = addProperty(PreferenceTypes.BOOLEAN, "simmerge.showStartGuide", Boolean.valueOf(true));
   /**
    * These four auxiliary positions are the ones reloadWindowPositions resets.
    */
   public final LastDirectoryProperty eventLogWindowPosition = addProperty(RectangleConverter.INSTANCE, "simmerge.eventLogWindowPosition", null);
   public final LastDirectoryProperty attributeTableWindowPosition = addProperty(RectangleConverter.INSTANCE, "simmerge.attributeTableWindowPosition", null);
   public final LastDirectoryProperty dependencyWindowPosition = addProperty(RectangleConverter.INSTANCE, "simmerge.dependencyWindowPosition", null);
   public final LastDirectoryProperty auditingWindowPosition = addProperty(RectangleConverter.INSTANCE, "simmerge.auditingWindowPosition", null);
   public final LastDirectoryProperty isEventLog = addProperty(PreferenceTypes.BOOLEAN, "simmerge.isEventLog", Boolean.valueOf(false));
   public final LastDirectoryProperty isAttributeTable = addProperty(PreferenceTypes.BOOLEAN, "simmerge.isAttributeTable", Boolean.valueOf(false));
   public final LastDirectoryProperty isDependency = addProperty(PreferenceTypes.BOOLEAN, "simmerge.isDependency", Boolean.valueOf(false));
   public final LastDirectoryProperty isAuditing = addProperty(PreferenceTypes.BOOLEAN, "simmerge.isAuditing", Boolean.valueOf(false));
   public final LastDirectoryProperty labsUndoEnable = addProperty(PreferenceTypes.BOOLEAN, "simmerge.labs.undo.enable", Boolean.valueOf(true));
   public final LastDirectoryProperty matlabStartupCommand = addProperty(PreferenceTypes.STRING, "simmerge.matlabstartupcommand", "");
   /**
    * Stored through WhitespaceArrayConverter, so the default array {"eng", "com"} appears in the
    * file as "eng com" and is split back on whitespace when read.
    */
   public final LastDirectoryProperty matlabConnectionTypeOrder = addProperty(WhitespaceArrayConverter.INSTANCE, "matlab.connectionTypeOrder", new String[]{"eng", "com"});
   public final LastDirectoryProperty matlabUseEvalin = addProperty(PreferenceTypes.BOOLEAN, "matlab.useEvalin", Boolean.valueOf(true));
   public final LastDirectoryProperty matlabUseSharedSession = addProperty(PreferenceTypes.BOOLEAN, "matlab.useSharedSession", Boolean.valueOf(false));
   public final LastDirectoryProperty reportFilesHistory = addProperty(PreferenceTypes.STRING, "simmerge.reportFilesHistory", "");
   public final LastDirectoryProperty breakLinks = addProperty(PreferenceTypes.BOOLEAN, "simmerge.breakLinks", Boolean.valueOf(false));
   public final LastDirectoryProperty compareWorkspace = addProperty(PreferenceTypes.BOOLEAN, "simmerge.compareWorkspace", Boolean.valueOf(false));
   /**
    * The bl and wd groups mirror each other key for key. The UseSetupScript flags and the script
    * strings use Base, Left and Right, while the UseFileSetupScript flags use Base, Target and
    * Contrib.
    */
   public final LastDirectoryProperty blUseSetupScriptBase = addProperty(PreferenceTypes.BOOLEAN, "simmerge.blUseSetupScriptBase", Boolean.valueOf(false));
   public final LastDirectoryProperty blUseSetupScriptLeft = addProperty(PreferenceTypes.BOOLEAN, "simmerge.blUseSetupScriptLeft", Boolean.valueOf(false));
   public final LastDirectoryProperty blUseSetupScriptRight = addProperty(PreferenceTypes.BOOLEAN, "simmerge.blUseSetupScriptRight", Boolean.valueOf(false));
   public final LastDirectoryProperty blUseFileSetupScriptBase = addProperty(PreferenceTypes.BOOLEAN, "simmerge.blUseFileSetupScriptBase", Boolean.valueOf(false));
   public final LastDirectoryProperty blUseFileSetupScriptTarget = addProperty(PreferenceTypes.BOOLEAN, "simmerge.blUseFileSetupScriptTarget", Boolean.valueOf(false));
   public final LastDirectoryProperty blUseFileSetupScriptContrib = addProperty(PreferenceTypes.BOOLEAN, "simmerge.blUseFileSetupScriptContrib", Boolean.valueOf(false));
   public final LastDirectoryProperty blMatlabScriptFileBase = addProperty(PreferenceTypes.STRING, "simmerge.blMatlabScriptFileBase", "");
   public final LastDirectoryProperty blMatlabScriptFileLeft = addProperty(PreferenceTypes.STRING, "simmerge.blMatlabScriptFileLeft", "");
   public final LastDirectoryProperty blMatlabScriptFileRight = addProperty(PreferenceTypes.STRING, "simmerge.blMatlabScriptFileRight", "");
   public final LastDirectoryProperty blMatlabScriptBase = addProperty(PreferenceTypes.STRING, "simmerge.blMatlabScriptBase", "");
   public final LastDirectoryProperty blMatlabScriptLeft = addProperty(PreferenceTypes.STRING, "simmerge.blMatlabScriptLeft", "");
   public final LastDirectoryProperty blMatlabScriptRight = addProperty(PreferenceTypes.STRING, "simmerge.blMatlabScriptRight", "");
   public final LastDirectoryProperty wdUseSetupScriptBase = addProperty(PreferenceTypes.BOOLEAN, "simmerge.wdUseSetupScriptBase", Boolean.valueOf(false));
   public final LastDirectoryProperty wdUseSetupScriptLeft = addProperty(PreferenceTypes.BOOLEAN, "simmerge.wdUseSetupScriptLeft", Boolean.valueOf(false));
   public final LastDirectoryProperty wdUseSetupScriptRight = addProperty(PreferenceTypes.BOOLEAN, "simmerge.wdUseSetupScriptRight", Boolean.valueOf(false));
   public final LastDirectoryProperty wdUseFileSetupScriptBase = addProperty(PreferenceTypes.BOOLEAN, "simmerge.wdUseFileSetupScriptBase", Boolean.valueOf(false));
   public final LastDirectoryProperty wdUseFileSetupScriptTarget = addProperty(PreferenceTypes.BOOLEAN, "simmerge.wdUseFileSetupScriptTarget", Boolean.valueOf(false));
   public final LastDirectoryProperty wdUseFileSetupScriptContrib = addProperty(PreferenceTypes.BOOLEAN, "simmerge.wdUseFileSetupScriptContrib", Boolean.valueOf(false));
   public final LastDirectoryProperty wdMatlabScriptFileBase = addProperty(PreferenceTypes.STRING, "simmerge.wdMatlabScriptFileBase", "");
   public final LastDirectoryProperty wdMatlabScriptFileLeft = addProperty(PreferenceTypes.STRING, "simmerge.wdMatlabScriptFileLeft", "");
   public final LastDirectoryProperty wdMatlabScriptFileRight = addProperty(PreferenceTypes.STRING, "simmerge.wdMatlabScriptFileRight", "");
   public final LastDirectoryProperty wdMatlabScriptBase = addProperty(PreferenceTypes.STRING, "simmerge.wdMatlabScriptBase", "");
   public final LastDirectoryProperty wdMatlabScriptLeft = addProperty(PreferenceTypes.STRING, "simmerge.wdMatlabScriptLeft", "");
   public final LastDirectoryProperty wdMatlabScriptRight = addProperty(PreferenceTypes.STRING, "simmerge.wdMatlabScriptRight", "");
   public final LastDirectoryProperty skipContainUserLinksCheck = addProperty(PreferenceTypes.BOOLEAN, "simmerge.skipContainUserLinksCheck", Boolean.valueOf(false));
   public final LastDirectoryProperty skipMatlabRegserver = addProperty(PreferenceTypes.BOOLEAN, "simmerge.skipMatlabRegserver", Boolean.valueOf(false));
   public final LastDirectoryProperty disableComserver = addProperty(PreferenceTypes.BOOLEAN, "simmerge.disableComserver", Boolean.valueOf(false));
   /**
    * The key uses the "simdiff." prefix, unlike the neighbouring "simmerge." keys.
    */
   public final LastDirectoryProperty hilitedModelNameSuffix = addProperty(PreferenceTypes.STRING, "simdiff.hilitedModelNameSuffix", "_highlighted");
   /**
    * The default is the lower-cased toString of OperationMode.COMPARISON.
    */
   public final LastDirectoryProperty lastOperationMode = addProperty(PreferenceTypes.STRING, "simmerge.lastOperationMode", OperationMode.COMPARISON.toString().toLowerCase());
   /**
    * Declared without an initializer; it is assigned in the constructor after every initialized
    * field has been registered.
    */
   public final LastDirectoryProperty auditingUserName;
   public final LastDirectoryProperty auditingAutofillUserDate = addProperty(PreferenceTypes.BOOLEAN, "simmerge.auditingAutofillUserDate", Boolean.valueOf(true));
   /**
    * Stored as the name string of UnsavedDataAction.ASK rather than through an enum converter.
    */
   public final LastDirectoryProperty unsavedAuditingDataAction = addProperty(PreferenceTypes.STRING, "simmerge.unsavedAuditingDataAction", UnsavedDataAction.ASK.name());
   public final LastDirectoryProperty askSD3PreferencesImport = addProperty(PreferenceTypes.BOOLEAN, "simmerge.askSD3PreferencesImport", Boolean.valueOf(false));
   /**
    * The ini key spells this "SD3PreferencesImported", with capitals, unlike the field name.
    */
   public final LastDirectoryProperty sd3PreferencesImported = addProperty(PreferenceTypes.BOOLEAN, "simmerge.SD3PreferencesImported", Boolean.valueOf(true));
   public final LastDirectoryProperty hiddenBlResave = addProperty(PreferenceTypes.BOOLEAN, "simmerge.hidden.blResave", Boolean.valueOf(true));
   public final LastDirectoryProperty metricsIncludeContentsOfAddedContainers = addProperty(PreferenceTypes.BOOLEAN, "simmerge.metrics.includeContentsOfAddedContainers", Boolean.valueOf(false));
   public final LastDirectoryProperty metricsIncludeContentsOfDeletedContainers = addProperty(PreferenceTypes.BOOLEAN, "simmerge.metrics.includeContentsOfDeletedContainers", Boolean.valueOf(false));
   public final LastDirectoryProperty metricsCountModelPropsAsOneElement = addProperty(PreferenceTypes.BOOLEAN, "simmerge.metrics.countModelPropsAsOneElement", Boolean.valueOf(true));
   public final LastDirectoryProperty prefixStateflowPorts = addProperty(PreferenceTypes.BOOLEAN, "simmerge.prefixStateflowPorts", Boolean.valueOf(false));
   public final LastDirectoryProperty reportScreenshotFileFormat = addProperty(PreferenceTypes.STRING, "simmerge.reportScreenshotFileFormat", "svg");
   /**
    * The only preference registered with the DOUBLE converter.
    */
   public final LastDirectoryProperty loaderMinInflateRatio = addProperty(PreferenceTypes.DOUBLE, "simmerge.loader.minInflateRatio", Double.valueOf(0.009));
   /**
    * The default is taken from DarkModeChecker at construction time and stored as the lower-cased
    * constant name.
    */
   public final LastDirectoryProperty theme = addProperty(PreferenceTypes.STRING, "simmerge.theme", DarkModeChecker.getDefaultTheme().name().toLowerCase());
}
