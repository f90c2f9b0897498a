/*
 * Action that exports the compared models, as an InteractiveModelExport task, into a directory the
 * user picks. actionPerformed runs its steps in order: optional model synchronization, a directory
 * chooser, acquisition of a MATLAB installation, then the task on a worker thread watched by a
 * progress dialog. Any cancel or failure along the way returns early. The output directory is
 * shown only after the task reports completion.
 */
package jaltalio;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.File;

import javax.swing.AbstractAction;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.garravik.module.util.DesktopOpener;
import com.garravik.module.util.FileUtil;
import com.garravik.product.simmerge.l10n.messages.MessageKey;

/**
 * Export Highlighted Models
 *
 */
public class ExportHilitedModelsAction extends ModelAction {
   private static final Logger logger2 = LoggerFactory.getLogger(ExportHilitedModelsAction.class);

   /**
    * Supplies the merge action used to synchronize models before export.
    */
   private MergeFrame modelSynchronizer;

   public ExportHilitedModelsAction(JFrame f, FileReviewSource s, MatlabSessionHolder gg, MergeFrame mSync) {
      super(LocalizedMessages.translateGlobal(MessageKey.action_export_hilited_models), f, s, gg);

      modelSynchronizer = mSync;

      // load icons
      putValue(AbstractAction.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_M,
            InputEvent.CTRL_DOWN_MASK));
      putValue(AbstractAction.MNEMONIC_KEY, KeyEvent.VK_M);
      // Each icon is loaded as a light and a dark-mode variant.
      putValue(AbstractAction.LARGE_ICON_KEY, IconLoader.loadIcon("export-highlighted-models_24.png",
              "export-highlighted-models_dark_mode_24.png"));
      putValue(AbstractAction.SMALL_ICON, IconLoader.loadIcon(
            "export-highlighted-models_16.png", "export-highlighted-models_dark_mode_16.png"));
      putValue(AbstractAction.SHORT_DESCRIPTION, LocalizedMessages.translateGlobal(MessageKey.tooltip_action_export_hilited_models));

      setEnabled(true);
   }

   @Override
   public void actionPerformed(ActionEvent e) {
      boolean synced = false;
      // Synchronization is offered only when the merge session is dirty or the base or target
      // system is loaded and open in Simulink; any answer but Yes cancels the whole export.
      if ((MergeSession.getInstance().isDirty()) || isSystemOpen()) {
         int choice = JOptionPane.showConfirmDialog(frame,
            LocalizedMessages.translateGlobal(MessageKey.export_hilited_models_sync_dlg_msg),
            LocalizedMessages.translateGlobal(MessageKey.export_hilited_models_sync_dlg_title),
            JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);

         if (choice != JOptionPane.YES_OPTION) {
            return;
         }

         try {
            // A false result means the user cancelled synchronization. synced becomes true only
            // after a successful sync and is handed to the export task.
            synced = modelSynchronizer.mergeAction.synchronizeModels();
            if (!synced) {
               logger2.info("Synchronization cancelled, so highlighted model generation was cancelled too.");
               return;
            }
         }
         catch (ModelSyncException ex) {
            logger2.error("Unable to synchronize model files", ex);

            // There was possibly a MATLAB error; show its message
            Throwable throwable = ex.getCause();
            // Only a MATLAB error cause gets its own message text; any other cause shows the
            // generic synchronization failure.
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

      // User will select output directory
      File defaultDir = session.getPaths().getOutputFile().getParentFile();

      JFileChooser chooser = new JFileChooser(defaultDir);
      chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
      chooser.setFileFilter(new DirectoryFilter(this));
      int rc = chooser.showSaveDialog(frame);

      File outputDir = chooser.getSelectedFile();
      // Any return code other than approve ends the operation, whatever getSelectedFile returned
      // above.
      if (rc != JFileChooser.APPROVE_OPTION) {
         logger2.warn("User clicked 'Cancel' or selected an existing *file* when a directory was expected.  Canceling 'Export Highlighted Models' operation.");
         return;
      }

      if (outputDir == null) {
         logger2.error("ExportHilitedModels outputDir is null; canceling operation.");
         return;
      }

      // Get the MatlabInstall to use
      MatlabInstall install = context.acquireMatlab(frame);
      // A null result means no MATLAB installation was obtained, and the export cannot run without
      // one.
      if (install == null) {
         logger2.info("No compatible MATLAB installation is configured; unable to export highlighted models.");
         return;
      }

      logger2.info("Exporting highlighted models...");
      InteractiveModelExport task = new InteractiveModelExport(install,
         modelSynchronizer, session, outputDir, synced);
      final Thread thread = new Thread(task);

      // start task with progress monitor on EDT
      String progressTitle = LocalizedMessages.translateGlobal(MessageKey.title_export_hilited_model_progress);
      ProgressDialog progressDialog = new ProgressDialog(frame, progressTitle, true);
      progressDialog.setListener(new ExportErrorHandler(this, progressDialog, "Highlighting Models"));
      progressDialog.getListener().setCloseOnComplete(true);
      progressDialog.getListener().setCloseOnCancel(true);
      progressDialog.setTask(task);
      UiUtils.centerOnOwner(progressDialog);

      // The worker thread is started before the dialog is shown, because setVisible is expected to
      // block until the dialog closes. The completion check below reads the task state only after
      // that.
      thread.start();
      progressDialog.setVisible(true);

      // Only when the task reports completion is the output directory logged and passed to
      // DesktopOpener.showFile.
      if (task.isCompleted()) {
         logger2.info("Highlighted models exported to: " + FileUtil.toPathString(outputDir));
         DesktopOpener.showFile(outputDir);
      }
   }
}
