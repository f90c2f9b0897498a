/*
 * Runs the highlighted-model export without questions: overwrite is fixed to false, and any
 * existing output file aborts the job with an error message and an IOException.
 */
package jaltalio;

import java.io.File;
import java.io.IOException;

import com.garravik.module.util.FileUtil;
import com.garravik.product.simmerge.l10n.messages.MessageKey;

/** Extends <code>AbstractModelExportJob</code> to perform exports in a
 * non-interactive mode. If highlighted models already exist in the output
 * directory, an <code>IOException</code> is thrown. */
@SuppressWarnings ("serial")
public class CommandLineModelExport extends AbstractModelExportJob {

    public CommandLineModelExport (MatlabInstall context, FileReviewSource workspace,
            File outputDir) {
        super (context, workspace, outputDir, false);
    }

    // Builds both suffixed output paths the same way exportHilitedModel does. If either path
    // already exists, it shows an error and throws, so it never returns false.
    @Override
    protected boolean checkOutputAvailable () throws IOException {
        MergeWorkspace workspace = modelSource.getWorkspace ();
        ModelFileName leftModel = new ModelFileName(workspace.getTargetFile ());
        ModelFileName rightModel = new ModelFileName(workspace.getWorkingRight ());
        String suffix = (String) SimDiffSettings.getInstance()
            .hilitedModelNameSuffix.getValue();

        File leftSaveFile = leftModel.resolveSuffixedFile(outputDir, suffix);
        File rightSaveFile = rightModel.resolveSuffixedFile(outputDir, suffix);

        if (leftSaveFile.exists() || rightSaveFile.exists()) {
            String msg = LocalizedMessages.formatGlobal(MessageKey.export_hilited_models_err_hilited_models_already_exist, outputDir.getPath());
            ErrorDialogs.showError(msg);
            throw new IOException("Highlighted models already exist.  Canceling command-line export.");
        }

        return true;
    }

    // Shows an info message naming the directory the base class has just created.
    @Override
    protected void snapshotListeners () {
        String output = LocalizedMessages.translateGlobal(MessageKey.export_hilited_models_creating_directory)
                + FileUtil.toDisplayPath(outputDir) + "\n";
        ErrorDialogs.showInfo(output);
    }
}
