/*
 * Runs the highlighted-model export from a window. When a suffixed output file already exists, a
 * Yes/No dialog over the parent frame decides whether to continue, and creating the directory is
 * only logged. The owner window is also what the base class uses to reopen models that were shown
 * before the export.
 */
package jaltalio;

import java.io.File;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.garravik.module.util.FileUtil;
import com.garravik.product.simmerge.l10n.messages.MessageKey;

@SuppressWarnings("serial")
/** Extends <code>AbstractModelExportJob</code> to perform exports in
 * an interactive mode. User is asked whether to overwrite existing
 * highlighted models. */
public class InteractiveModelExport extends AbstractModelExportJob {
    private static final Logger log = LoggerFactory.getLogger (InteractiveModelExport.class);

    private JFrame parentFrame;
    /**
     * Read by the finally block in AbstractModelExportJob to reopen models that were open and
     * shown. It holds the same object as parentFrame.
     */
    MergeFrame ownerWindow;

    public InteractiveModelExport(MatlabInstall context,
            MergeFrame parentFrame, FileReviewSource workspace, File outputDir,
            boolean overwrite) {
        super (context, workspace, outputDir, overwrite);
        this.parentFrame = parentFrame;
        this.ownerWindow = parentFrame;
    }

    /**
     * Any answer other than Yes, including closing the dialog, returns false, and the base class
     * then cancels the job.
     */
    @Override
    protected boolean checkOutputAvailable () {
        MergeWorkspace workspace = modelSource.getWorkspace ();
        ModelFileName leftModel = new ModelFileName(workspace.getTargetFile ());
        ModelFileName rightModel = new ModelFileName(workspace.getWorkingRight ());
        String suffix = (String) SimDiffSettings.getInstance()
                .hilitedModelNameSuffix.getValue();

        File leftSaveFile = leftModel.resolveSuffixedFile(outputDir, suffix);
        File rightSaveFile = rightModel.resolveSuffixedFile(outputDir, suffix);

        if (leftSaveFile.exists() || rightSaveFile.exists()) {
            int answer = JOptionPane.showConfirmDialog(
                    parentFrame,
                    LocalizedMessages.formatGlobal(MessageKey.save_overwrite_colored_models, outputDir.getPath()),
                    LocalizedMessages.translateGlobal(MessageKey.confirm_save_as),
                    JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);

            if (answer != JOptionPane.YES_OPTION) {
                log.info("User does not want to overwrite existing highlighted models.  Canceling export.");
            }
            return answer == JOptionPane.YES_OPTION;
        } else {
            return true;
        }
    }

    /**
     * Only writes a log entry about the newly created directory; no dialog is shown.
     */
    @Override
    protected void snapshotListeners () {
        log.info(LocalizedMessages.translateGlobal(MessageKey.export_hilited_models_creating_directory)
                + FileUtil.toDisplayPath(outputDir));
    }
}
