/*
 * Action that writes a peer review HTML file for the compared models. The constructor enables it
 * only for a Professional or Team edition whose review mode allows peer review. actionPerformed
 * also requires the newest Simulink version among the models to map to a MATLAB release with the
 * PEER_REVIEW feature. After a save dialog and an overwrite check, generatePeerReview runs a
 * PeerReviewMatlabTask on a worker thread under a progress dialog; on success it remembers the
 * output directory and opens the file.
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
import javax.swing.filechooser.FileNameExtensionFilter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.garravik.module.util.DesktopOpener;
import com.garravik.module.util.FileUtil;
import com.garravik.product.simmerge.Edition;
import com.garravik.product.simmerge.LicenseManager;
import com.garravik.product.simmerge.l10n.messages.MessageKey;

/**
 * Generate Peer Review
 *
 */
public class ExportPeerReviewAction extends ModelAction {
   static final Logger logger3 = LoggerFactory.getLogger(ExportPeerReviewAction.class);

   private MergeFrame modelSynchronizer;
   /**
    * Passed through to the peer review task together with the synchronizer.
    */
   private HiliteChangesAction hiliteAction;

   public ExportPeerReviewAction(JFrame f, FileReviewSource s, MatlabSessionHolder gg, HiliteChangesAction hAction, MergeFrame mSync) {
      super(LocalizedMessages.translateGlobal(MessageKey.action_generate_peer_review), f, s, gg);

      hiliteAction = hAction;

      putValue(AbstractAction.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_P,
            InputEvent.CTRL_DOWN_MASK));
      putValue(AbstractAction.MNEMONIC_KEY, KeyEvent.VK_P);

      modelSynchronizer = mSync;

      boolean enabled = true;
      Edition edition = LicenseManager.getInstance().getEdition();
      // The edition check comes first, so an edition lacking peer review gets the edition tooltip
      // even when the mode would also disable it. When both checks pass, no tooltip is set here.
      if (!Edition.isProfessionalOrTeamEdition(edition)) {
         enabled = false;
         putValue(AbstractAction.SHORT_DESCRIPTION,
            LocalizedMessages.formatGlobal(MessageKey.peer_review_generation_not_enabled_by_edition_tooltip,
               Edition.TEAM.getDisplayName(), Edition.PROFESSIONAL.getDisplayName()));
      } else if (s.getMode().isPeerReviewDisabled()) {
         enabled = false;
         putValue(AbstractAction.SHORT_DESCRIPTION,
            LocalizedMessages.translateGlobal(MessageKey.peer_review_generation_not_enabled_by_mode_tooltip));
      }
      setEnabled(enabled);
   }

   @Override
   public void actionPerformed(ActionEvent e) {
      if (!isReviewAllowed()) {
         ErrorDialogs.showTitledError(LocalizedMessages.translateGlobal(MessageKey.peer_review_15a_required_msg),
               LocalizedMessages.translateGlobal(MessageKey.peer_review_15a_required_title));
         return;
      }

      // User will specify output file path
      JFileChooser chooser = new JFileChooser();
      // The chooser starts in the directory stored by the last completed export and proposes the
      // base model name plus .peerreview.html. For example, if removeExtension returns controller,
      // the proposed name is controller.peerreview.html.
      chooser.setCurrentDirectory(
         new File(PeerReviewActions.getLastPeerReviewDirectory()));
      String baseModelName = FileUtil.removeExtension(session.getPaths().getBaseFile().getName());
      chooser.setSelectedFile(new File(baseModelName + ".peerreview.html"));

      // The extension filter only limits what the dialog lists. The chosen name is used as typed,
      // so no .html is appended.
      chooser.setFileFilter(new FileNameExtensionFilter(
            LocalizedMessages.translateGlobal(MessageKey.peerreview_file_filter_desc),
            "html", "htm"));
      int rc = chooser.showSaveDialog(frame);

      File outputFile;
      if (rc == JFileChooser.APPROVE_OPTION) {
         outputFile = chooser.getSelectedFile();
         if (outputFile == null) {
            return;
         }
         // Only an existing regular file triggers the overwrite prompt, and any answer other than
         // OK cancels.
         if (outputFile.isFile()) {
            // file exists; prompt before overwriting
            rc = JOptionPane.showConfirmDialog(frame,
               LocalizedMessages.formatGlobal(MessageKey.msg_peerreview_file_already_exists, outputFile.getName()),
               LocalizedMessages.translateGlobal(MessageKey.title_peerreview_file_already_exists),
               JOptionPane.OK_CANCEL_OPTION);
            if (rc != JOptionPane.OK_OPTION) {
               return;
            }
         }
      }
      else {
         // user canceled dialog
         return;
      }

      // Create the report
      generatePeerReview(outputFile);
   }

   private boolean isReviewAllowed() {
      // The highest of the base, target and ancestor versions decides. It is cut to its first two
      // components before being looked up as a MATLAB release.
      SimVersion version = ModelUtils.maxVersion(session.getBaseVersion(), session.getTargetVersion(), session.getAncestorVersion()).truncate(2);
      MatlabRelease release = MatlabRelease.fromSimVersion(version);
      // A version with no matching release is treated as not allowing review, with a warning in
      // the log.
      if (release == null) {
         logger3.warn("Unable to find matching MATLAB release for Simulink version: " + version);
         return false;
      }

      FeatureFlag flags = release.getFeatures();
      return flags.supports(FeatureFlag.PEER_REVIEW);
   }

   // Generates the peer review (produces a dialog with details on errors, etc.)
   private void generatePeerReview(File outputFile) {
      // Check that a usable MATLAB installation is available
      MatlabInstall install = context.acquireMatlab(frame);
      MatlabVersion version = null;
      if (install != null) {
         version = install.getMatlabVersion();
      }
      // Both a missing installation and an installation without a known MATLAB version end
      // generation here.
      if (version == null) {
         logger3.info("No compatible MATLAB installation is configured; unable to generate Peer Review File.");
         return;
      }

      PeerReviewMatlabTask task = new PeerReviewMatlabTask(frame, session, context,
            hiliteAction, modelSynchronizer, outputFile, false, ReportSettings.defaultOptions());
      final Thread thread = new Thread(task);

      // start task with progress monitor on EDT
      String progressTitle = LocalizedMessages.translateGlobal(MessageKey.title_peer_review_progress);
      ProgressDialog progressDialog = new ProgressDialog(frame, progressTitle, true);
      progressDialog.setListener(new PeerReviewWorker(this, progressDialog, "Peer Review generation"));
      progressDialog.getListener().setCloseOnComplete(true);
      progressDialog.setTask(task);
      UiUtils.centerOnOwner(progressDialog);

      thread.start();
      progressDialog.setVisible(true);

      // The last-used directory is stored only after a completed run, so an attempt that does not
      // complete leaves the previous directory in place.
      if (task.isCompleted()) {
         logger3.info("Peer Review exported to: " + outputFile);

         // we succeeded, persist the output directory as the last one used...
         PeerReviewActions.setLastPeerReviewDirectory(FileUtil.toPathString(outputFile.getParentFile()));
         // ...and finally, open the HTML file
         DesktopOpener.openFile(outputFile);
      }
   }
}
