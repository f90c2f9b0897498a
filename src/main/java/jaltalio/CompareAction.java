/*
 * Handles the start action of the start frame. In LOAD mode it only opens a saved peer review.
 * Otherwise it collects the model and subsystem paths for base, left and right, plus an output
 * model in merge mode, which it checks or creates. It then collects any saved source specs and
 * asks for confirmation when the model file extensions differ. On going ahead it hides the frame,
 * records the last-open folders, releases the frame's resources and opens a MergeFrame on a
 * FileReviewSource; if building that source fails, the start frame is shown again.
 */
package jaltalio;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;

import javax.swing.JOptionPane;

import com.garravik.product.simmerge.AppUtils;
import com.garravik.product.simmerge.MergeContext;
import com.garravik.product.simmerge.ModelListener;
import com.garravik.product.simmerge.OperationMode;
import com.garravik.product.simmerge.l10n.messages.MessageKey;
import com.garravik.module.util.FileUtil;

/**
 * Starts a comparison or merge of the models chosen in the start frame.
 */
class CompareAction implements ActionListener {

  /**
   * The start frame whose mode, selectors and model fields are read on every action; it is set
   * once by the constructor.
   */
  final StartMergeFrame panel;

  CompareAction(StartMergeFrame frame) {
    this.panel = frame;
  }

  @Override
  public void actionPerformed(ActionEvent theEvent) {
    // LOAD mode bypasses everything below: only the peer review file from the selector is opened,
    // and no path, output or extension checks run.
    if (OperationMode.LOAD.equals(panel.operationMode)) {
      PeerReviewActions.openPeerReview(panel.peerReviewSelector.getFile(), panel);
      return;
    }

    // With no base model the base path stays null and its subsystem path stays "", giving a
    // two-way comparison; the null also excludes the base from the extension check below.
    String baseModelPath = null;
    String baseSubsystemPath = "";
    if (panel.hasBaseModel()) {
      baseModelPath = panel.getModelPath(DiffSide.Base);
      baseSubsystemPath = panel.getSubsystemPath(DiffSide.Base);
    }

    String leftModelPath = panel.getModelPath(DiffSide.Left);
    String leftSubsystemPath = panel.getSubsystemPath(DiffSide.Left);
    String rightModelPath = panel.getModelPath(DiffSide.Right);
    String rightSubsystemPath = panel.getSubsystemPath(DiffSide.Right);
    String outputModelPath = null;

    SourceSpecs specs = null;
    switch (panel.operationMode) {
      case COMPARISON:
        // In comparison mode the saved source specs are passed only while the breakLinks setting
        // is on; otherwise specs stays null.
        if ((Boolean) SimDiffSettings.getInstance().breakLinks.get()) {
          specs = StartMergeFrame.getSavedSourceSpecs();
        }
        break;
      case MERGE:
        if (panel.operationMode.equals(OperationMode.MERGE)) {
          // The output path is resolved and checked only when a separate output model is chosen;
          // otherwise outputModelPath stays null.
          if (panel.otherModelRadio.isSelected()) {
            outputModelPath = panel.getModelPath(DiffSide.Output);
            File outputModelFile = new File(outputModelPath);
            // A bare name with no parent folder is resolved against the left model's folder, e.g.
            // left "/work/a.slx" and output "out.slx" give "/work/out.slx".
            if (outputModelFile == null || outputModelFile.getParent() == null) {
              // relative path - provide the left model directory path
              File leftModelFile = new File(leftModelPath);
              File parentOfModelFile = leftModelFile.getParentFile();
              outputModelFile = new File(parentOfModelFile, outputModelPath);
              outputModelPath = outputModelFile.getPath();
            }
            // If the output file already exists, check for writability.
            // Otherwise, try to create it.
            if (outputModelFile.isFile()) {
              // Both File.canWrite and FileWriteChecker must pass; if either fails a warning is
              // shown and the action ends with the start frame still visible.
              if (outputModelFile.canWrite() && FileWriteChecker.isWritable(outputModelFile)) {
                // nothing more to do here
              } else {
                String msgStr = LocalizedMessages.translateGlobal(MessageKey.msg_warn_output_model_not_writable);
                String title = LocalizedMessages.translateGlobal(MessageKey.dlg_title_output_model_not_writable);
                String details = LocalizedMessages.formatGlobal(
                    MessageKey.msg_warn_output_model_not_writable_detail,
                    FileUtil.quotePath(outputModelFile));
                ErrorDialogs.showWarning(msgStr, title, details);
                return;
              }
            } else if (outputModelFile.isDirectory()) {
              StartMergeFrame.log.error("The Output Model path is a directory but should be a file: "
                  + FileUtil.quotePath(outputModelFile));
            } else if (!AppUtils.createFileWithParents(outputModelFile)) {
              // we couldn't create the directories (or the file for some reason)
              String title = LocalizedMessages.translateGlobal(MessageKey.dlg_title_output_model_not_writable);
              // Reached when nothing exists at the output path and AppUtils.createFileWithParents
              // could not create it with its parent folders; the details repeat the message with
              // the absolute path, then add the detail text.
              String msgStr = LocalizedMessages.translateGlobal(MessageKey.msg_err_unable_to_create_output_file);
              String details = LocalizedMessages.translateGlobal(MessageKey.msg_err_unable_to_create_output_file)
                  + ": " + outputModelFile.getAbsolutePath() + "\n"
                  + LocalizedMessages
                      .translateGlobal(MessageKey.msg_err_unable_to_create_output_file_detail);
              ErrorDialogs.showErrorWithOption(msgStr, title, details, true);
              return;
            }
          }

        }
        break;
      default:
        break;
    }

    // add the peer review specs if specified
    SourceSpecs peerReviewSpecs = null;

    // Saved peer specs are attached only while the compareWorkspace setting is on.
    if ((Boolean) SimDiffSettings.getInstance().compareWorkspace.get()) {
      peerReviewSpecs = StartMergeFrame.getSavedPeerSpecs();
    }

    // warn if different model types
    boolean proceed = false;
    // get the file extensions
    String baseSuffix =
        baseModelPath != null ? baseModelPath.substring(baseModelPath.lastIndexOf('.')) : null;
    // The suffix is everything from the last dot, e.g. "/m/a.slx" gives ".slx"; suffixes are
    // compared with case-sensitive equals.
    String leftSuffix = leftModelPath.substring(leftModelPath.lastIndexOf('.'));
    String rightSuffix = rightModelPath.substring(rightModelPath.lastIndexOf('.'));

    // No question is asked when left and right suffixes match and the base is absent or has the
    // same suffix; e.g. left ".slx" with right ".mdl" brings up the confirm dialog.
    if (leftSuffix.equals(rightSuffix) && (baseSuffix == null || rightSuffix.equals(baseSuffix))) {
      proceed = true;
    } else {
      int n = JOptionPane.showConfirmDialog(panel,
          LocalizedMessages.translateGlobal(MessageKey.mdl_slx_warning_dlg_message),
          LocalizedMessages.translateGlobal(MessageKey.mdl_slx_warning_dlg_title),
          JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);

      // Any answer other than OK, including closing the dialog, leaves proceed false, so the
      // action ends with the start frame still shown.
      if (n == JOptionPane.OK_OPTION) {
        proceed = true;
      }
    }

    if (proceed) {
      // The frame is hidden before the review is built and is shown again only if building fails.
      panel.setVisible(false);

      // we're proceeding, so we can store the models that
      // the user selected as the last_open
      saveLastOpenDirs();
      // Resources are released only after saveLastOpenDirs, which still reads the frame's text
      // fields.
      panel.releaseResources();
      // now open the review
      final ModelListener request = new ModelListener(panel.operationMode,
          panel.hasBaseModel() ? MergeContext.THREE_WAY : MergeContext.TWO_WAY);

      // The source gets both the resolved paths and the frame's own path fields, plus specs and
      // peer specs, either of which may be null.
      try {
        final FileReviewSource source = new FileReviewSource(request, baseModelPath, leftModelPath,
            rightModelPath, baseSubsystemPath, leftSubsystemPath, rightSubsystemPath,
            outputModelPath, panel.baseModelPath, panel.leftModelPath, panel.rightModelPath,
            panel.outputPath, specs, peerReviewSpecs, null);

        final MergeFrame mergeFrame = new MergeFrame(source, true);
        mergeFrame.setVisible(true);

      } catch (IOException exc) {
        // If document creation fails the error is logged and shown, and the start frame comes back.
        StartMergeFrame.log.error("error creating SimMerge Document", exc);
        ErrorDialogs.showError(exc.getLocalizedMessage());
        panel.setVisible(true);
      }

    }
  }

  /**
   * Stores the parent folder of each path as typed in the editors, not the resolved output path.
   * An empty base is skipped, and any exception is only logged as a warning, so it never stops the
   * review from opening.
   */
  private void saveLastOpenDirs() {
    try {
      // only the parent directories of the chosen models are stored
      String baseModelName = panel.baseModelField.getEditor().getText();
      if (!baseModelName.isEmpty()) {
        ModelPanel.setLastOpenDirectory(DiffSide.Base, new File(baseModelName).getParent());
      }
      String leftModelName = panel.leftModelField.getEditor().getText();
      // For a bare name such as "a.slx", getParent returns null and that null is passed on.
      ModelPanel.setLastOpenDirectory(DiffSide.Left, new File(leftModelName).getParent());
      String rightModelName = panel.rightModelField.getEditor().getText();
      ModelPanel.setLastOpenDirectory(DiffSide.Right, new File(rightModelName).getParent());

      // The output folder is recorded under the same condition that triggered output validation
      // above.
      if (panel.operationMode.equals(OperationMode.MERGE)
          && panel.otherModelRadio.isSelected()) {

        String outputModelName = panel.outputModelField.getEditor().getText();
        ModelPanel.setLastOpenDirectory(DiffSide.Output, new File(outputModelName).getParent());

      }

    } catch (Exception exc) {
      StartMergeFrame.log.warn("Problem while setting last_open dirs.", exc);
    }
  }

}
