/*
 * Action that generates a comparison report. actionPerformed takes the settings and output file
 * from a ReportDialog, saves them, and checks overwrite and MATLAB version requirements. It may
 * then synchronize models through the RefreshAction, and runs a report task chosen by format on a
 * worker thread under a progress dialog. On success it opens the file. updateRecentFiles and
 * saveReportOptions persist the dialog choices into SimDiffSettings.
 */
package jaltalio;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.garravik.module.util.DesktopOpener;
import com.garravik.module.util.FileUtil;
import com.garravik.product.simmerge.l10n.messages.MessageKey;

/**
 * Generate Report
 *
 */
public class ReportAction extends ModelAction {
   private static final Logger logger4 = LoggerFactory.getLogger(ReportAction.class);

   private HiliteChangesAction hiliteAction;
   /**
    * Used to synchronize models before generation when the options ask for it.
    */
   private RefreshAction syncer;

   public ReportAction(JFrame f, FileReviewSource s, MatlabSessionHolder gg,
         HiliteChangesAction hAction, RefreshAction sync) {
      super(LocalizedMessages.translateGlobal(MessageKey.action_generate_report), f, s, gg);

      syncer = sync;
      hiliteAction = hAction;

      // load icons
      putValue(AbstractAction.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_R,
            InputEvent.CTRL_DOWN_MASK));
      putValue(AbstractAction.MNEMONIC_KEY, KeyEvent.VK_R);
      putValue(AbstractAction.LARGE_ICON_KEY, IconLoader.loadIcon("diff_report_24.png",
              "diff_report_dark_mode_24.png"));
      putValue(AbstractAction.SMALL_ICON, IconLoader.loadIcon(
            "diff_report_16.png", "diff_report_dark_mode_16.png"));
      putValue(AbstractAction.SHORT_DESCRIPTION, LocalizedMessages.translateGlobal(MessageKey.tooltip_action_generate_report));

      setEnabled(true);
   }
   @Override
   public void actionPerformed(ActionEvent e) {
      ReportDialog dlg = new ReportDialog(frame, hiliteAction);
      dlg.setVisible(true);
      if (!dlg.isConfirmed()) {
         return;
      }

      // Options and the recent-file list are saved before the overwrite prompt, so they are kept
      // even when the user then declines to overwrite.
      saveReportOptions(dlg.optionsPanel.buildOptions());

      File outputFile = dlg.selectionPanel.getFile();
      updateRecentFiles(outputFile);

      // exists() is true for directories too, so choosing an existing directory also triggers this
      // prompt.
      if (outputFile.exists()) {
         if (JOptionPane.showConfirmDialog(frame,
               LocalizedMessages.formatGlobal(MessageKey.save_overwrite, outputFile.getName()),
               LocalizedMessages.translateGlobal(MessageKey.confirm_save_as),
               JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE)
               != JOptionPane.YES_OPTION) {
            return;
         }
      }

      boolean useR2006b = dlg.optionsPanel.requiresR2006b();
      if (useR2006b) {
         // check that Simulink R2006b or newer is installed
         MatlabInstall install = context.acquireMatlab(frame);
         MatlabVersion version = null;
         if (install != null) {
            version = install.getMatlabVersion();
         }
         // With no installation, version stays null and is passed to isAtLeastVersion unchanged.
         // Declining the prompt cancels the report.
         if (!FileOpener.isAtLeastVersion(version)) {
            // R2006b or newer is not installed
            // ask user if they want to continue without using R2006b report features
            int result = JOptionPane.showConfirmDialog(frame,
                   LocalizedMessages.translateGlobal(MessageKey.msg_r2006b_required_for_report),
                   LocalizedMessages.translateGlobal(MessageKey.title_r2006b_required),
                   JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);

            if (result == JOptionPane.YES_OPTION) {
               // temporarily (for this report) set the options to disable R2006b report features
               dlg.optionsPanel.setUseR2006bFeatures(false);
            }
            else {
               return;
            }
         }
      }

      // Options are built again here so that R2006b features switched off at the prompt above take
      // effect. The saved settings were written earlier from the first build.
      Options options = dlg.optionsPanel.buildOptions();
      logger4.info("Generating report...");

      // Synchronize models first if appropriate
      boolean synced = false;
      // No confirmation is asked here. Synchronization runs only when the session is dirty or a
      // system is open, and the options request it.
      if ((MergeSession.getInstance().isDirty() || isSystemOpen()) && options.isSyncBeforeGeneration()) {
         try {
            // A false result means synchronization was cancelled, which cancels the report too.
            // synced is forwarded to the report task.
            synced = syncer.synchronizeModels();
            if (!synced) {
               logger4.info("Synchronization cancelled, so report generation was cancelled too.");
               return;
            }
         }
         catch (ModelSyncException ex) {
            logger4.error("Unable to synchronize model files", ex);

            // There was possibly a MATLAB error; show its message
            Throwable throwable = ex.getCause();
            if (throwable instanceof MatlabException) {
               String msg = ErrorDialogFactory.buildMessage((MatlabException)throwable);
               ErrorDialogs.showError(msg);
            }
            else {
               ErrorDialogs.showError(LocalizedMessages.translateGlobal(MessageKey.msg_unable_to_synchronize));
            }
            return;
         }
      }

      BaseDialog dialog = null;

      // Which format - XML or HTML (optionally with resources)?
      ReportFormat format = options.getFormat();
      // HTML_LEGACY goes through MatlabReportTask with the MATLAB context and highlight action,
      // while XML is built by ReportTask, which is given neither. Any other format is logged and
      // thrown as IllegalStateException on the calling thread.
      if (ReportFormat.HTML_LEGACY.equals(format)) {
         dialog = new MatlabReportTask(frame, session, context,
               hiliteAction, outputFile, options, synced);
      }
      else if (ReportFormat.XML.equals(format)) {
         dialog = new ReportTask(frame, session, outputFile, options, synced);
      }
      else {
         final String msg = "Invalid report type: " + format;
         logger4.error(msg);
         throw new IllegalStateException(msg);
      }

      final Thread thread = new Thread(dialog);

      // start task with progress monitor on EDT
      String progressTitle = LocalizedMessages.translateGlobal(MessageKey.title_report_progress);
      ProgressDialog progressDialog = new ProgressDialog(frame, progressTitle, true);
      progressDialog.setListener(new ReportErrorHandler(this, progressDialog, "Report generation"));
      progressDialog.getListener().setCloseOnComplete(true);
      progressDialog.setTask(dialog);
      UiUtils.centerOnOwner(progressDialog);

      // The thread starts before the progress dialog is shown, and completion is read only after
      // setVisible returns.
      thread.start();
      progressDialog.setVisible(true);

      if (dialog.isCompleted()) {
         logger4.info("HTML report exported to: " + outputFile);

         DesktopOpener.openFile(outputFile);
      }
   }

   /**
    * Keeps a most-recently-used list of report paths in one setting, newest first, at most 10
    * entries, each followed by a semicolon. For example, history a;b;c; and file b give the items
    * a, b, c, then a, c after removal, then b, a, c, stored as b;a;c;.
    */
   private void updateRecentFiles(File file) {
      final int maxMruItems = 10;

      String outputFileStr = FileUtil.toPathString(file);
      String filesStr = (String) SimDiffSettings.getInstance().reportFilesHistory.get();
      // An empty history must give an empty list, because splitting an empty string yields one
      // empty entry. Trailing empty strings from the final semicolon are dropped by split.
      String[] mruList =
            filesStr.isEmpty() ? new String[0] : filesStr.split(";");

      List<String> items = new ArrayList<String>();
      items.addAll(Arrays.asList(mruList));

      // Removing an existing entry first keeps the path from appearing twice once it is moved to
      // the front.
      if (items.contains(outputFileStr)) {
         items.remove(outputFileStr);
      }

      items.add(0, outputFileStr);

      StringBuilder newFilesStr = new StringBuilder();
      // Entries beyond the tenth, which are the oldest, are dropped when the string is rebuilt.
      for (int i = 0; i < items.size() && i < maxMruItems; ++i) {
         newFilesStr.append(items.get(i));
         newFilesStr.append(";");
      }
      SimDiffSettings.getInstance().reportFilesHistory.set(newFilesStr.toString());
   }

   /**
    * Copies each report option into its SimDiffSettings field. The language is stored as the
    * locale's language code rather than the full locale.
    */
   private void saveReportOptions(Options options) {
      SimDiffSettings settings = SimDiffSettings.getInstance();

      settings.reportLanguage.set(options.getLanguageSettings().toLocale().getLanguage());
      settings.htmlScreenshots.set(options.isHtmlScreenshots());

      settings.syncBeforeReportGeneration.set(options.isSyncBeforeGeneration());
      settings.includeContentsOfAddedDeletedContainers.set(options.isIncludeContents());
      settings.cutLongValuesInReport.set(options.isCutLongValues());
      settings.cutLongValuesThreshold.set(options.getCutLongValuesThreshold());

      settings.includeCompanyNameInReport.set(options.isIncludeCompanyName());
      settings.companyNameForReport.set(options.getCompanyName());
      settings.includeCompanyLogoInReport.set(options.isIncludeCompanyLogo());
      settings.companyLogoForReport.set(options.getCompanyLogo());

      settings.highlightAttributeDiffInHtml.set(options.isHighlightAttributeDiff());

      // review
      settings.includeAppliedFilters.set(options.isIncludeAppliedFilters());

      // audit
      settings.includeAuditData.set(options.isIncludeAuditData());
      settings.includeAuditComments.set(options.isIncludeAuditComments());
      settings.includeAuditReviewed.set(options.isIncludeAuditReviewed());
      settings.includeAuditTags.set(options.isIncludeAuditTags());
      settings.includeAuditStatus.set(options.isIncludeAuditStatus());
      settings.includeAuditUser.set(options.isIncludeAuditUser());
      settings.groupDiffsByTags.set(options.isGroupDiffsByTags());

      settings.reportScreenshotFileFormat.set(options.getScreenshotSettings().getFormat());
   }
}
