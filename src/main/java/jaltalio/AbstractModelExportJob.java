/*
 * Exports highlighted copies of the target and contributor models into an output directory as a
 * progress task. execute first validates the directory, creating it if absent, and lets the
 * subclass decide through checkOutputAvailable whether existing output may be replaced. It then
 * connects to MATLAB, closes either original model that is open or loaded, reopens both, and runs
 * exportHilitedModel on the target and then the contributor. Each export saves a temporary copy,
 * highlights changes on it, saves it again under the suffixed name, and finally restores the
 * model's earlier open or loaded state. Progress reaches 10 after connecting, 20 after closing,
 * then 20–60 and 60–100 for the two exports.
 */
package jaltalio;

import java.io.File;
import java.io.IOException;

import lombok.SneakyThrows;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.garravik.product.simmerge.AppUtils;
import com.garravik.product.simmerge.l10n.messages.MessageKey;

/** Job that exports highlighted copies of the target and contributor
 * models to an output directory. */
@SuppressWarnings ("serial")
public abstract class AbstractModelExportJob extends AbstractProgressTask {
    private static final Logger log = LoggerFactory.getLogger (AbstractModelExportJob.class);

    // MATLAB installation handed to ErrorDialogFactory.connect when the job runs.
    protected final MatlabInstall context;
    // Supplies the merge workspace holding the target and contributor files, and the comparison
    // whose root feeds both ViewOptions.
    protected final FileReviewSource modelSource;
    protected final File outputDir;
    protected final boolean overwrite;

    public AbstractModelExportJob (MatlabInstall context, FileReviewSource workspace, File outputDir,
            boolean overwrite) {
        this.context = context;
        this.modelSource = workspace;
        this.outputDir = outputDir;
        this.overwrite = overwrite;
    }

    /** Returns true if user wants to create or reuse the output dir. */
    @SneakyThrows
    private boolean validateOutputDir () {
        // An existing file at the path gives an error dialog and false. A missing directory is
        // created, and if mkdirs fails an IOException escapes undeclared through SneakyThrows. In
        // the other cases the subclass's checkOutputAvailable decides the result.
        if (outputDir.isFile ()) {
            String message = LocalizedMessages.formatGlobal(MessageKey.export_hilited_models_err_selected_dir_is_file,
                    outputDir.getAbsolutePath()) + "\n" + LocalizedMessages.translateGlobal(MessageKey.export_hilited_models_err_select_directory);
            ErrorDialogs.showError(LocalizedMessages.translateGlobal(MessageKey.export_hilited_models_err_select_directory),
                    LocalizedMessages.translateGlobal(MessageKey.tooltip_action_export_hilited_models), message, false);
            return false;
        } else if (!outputDir.isDirectory ()) {
            if (outputDir.mkdirs()) {
                // Reached only when the directory did not exist and was just created, so
                // subclasses can report the new directory.
                snapshotListeners ();
            } else {
                ErrorDialogs.showError(LocalizedMessages.translateGlobal(MessageKey.tooltip_action_export_hilited_models),
                        LocalizedMessages.translateGlobal(MessageKey.msg_missing_directory),
                        LocalizedMessages.translateGlobal(MessageKey.export_hilited_models_err_unable_to_create_directory) + outputDir.getAbsolutePath());
                String msg = "Unable to create output dir.  User may not have the necessary permissions.";
                // This exception leaves execute unchecked, so the job stops before any MATLAB
                // work.
                throw new IOException (msg);
            }
        }
        return checkOutputAvailable ();
    }

    // Hook run right after validateOutputDir creates a missing output directory.
    protected abstract void snapshotListeners ();

    // Decides whether the export may write into outputDir when the suffixed target or contributor
    // file already exists. Returning false cancels the job, and an IOException ends it.
    protected abstract boolean checkOutputAvailable () throws IOException;

    @Override
    protected void execute (ProgressSink prog) {
        log.debug  ("entered runJob");
        prog.setTotal (100.0);

        UsageReporter.sendReport(ReportType.HMODELS);

        // A false result cancels the task and returns before MATLAB is contacted.
        if (!validateOutputDir ()) {
           this.cancel ();
           return;
        }

        File leftFile = modelSource.getWorkspace ().getTargetFile ();
        File rightFile = modelSource.getWorkspace ().getWorkingRight ();
        File leftCpyFile = null;
        File rightCpyFile = null;

        prog.setLabel(LocalizedMessages.translateGlobal(MessageKey.task_connecting_to_matlab));
        MatlabConnection2 matlab = ErrorDialogFactory.connect (context);
        prog.setValue2 (10.0);

        if (shouldCancel ()) return;
        prog.setLabel(LocalizedMessages.translateGlobal(MessageKey.task_hilite_changes));

        if (shouldCancel ()) return;

        File leftSaveFile = null;
        File rightSaveFile = null;

        // Statuses are read before any closing, so each export's finally block can put the model
        // back as the user had it.
        ModelStatus leftStatus = matlab.getModelStatus (leftFile);
        ModelStatus rightStatus = matlab.getModelStatus (rightFile);

        // Close the original models if they are open or loaded
        if (leftStatus == ModelStatus.OPEN_AND_SHOWN || leftStatus == ModelStatus.LOADED) {
            matlab.closeModel (leftFile.getPath ());
        }
        if (rightStatus == ModelStatus.OPEN_AND_SHOWN || rightStatus == ModelStatus.LOADED) {
            matlab.closeModel (rightFile.getPath ());
        }
        prog.setValue2 (20.0);

 log.debug ("loading original models...");
        FileOpener.ensureModelOpen(matlab, leftFile, null, prog);
        FileOpener.ensureModelOpen(matlab, rightFile, null, prog);

        ViewOptions leftOptions = new ViewOptions (modelSource.getComparison ().getRoot (),
                TreeFlavor.Target, true);

        long startTime = System.currentTimeMillis ();
        // The target export fills progress 20 to 60 through its SubProgress. The suffix setting is
        // read again for each export.
        leftSaveFile = exportHilitedModel(leftFile,leftStatus, TreeFlavor.Target, outputDir,
                                        (String) SimDiffSettings.getInstance ().hilitedModelNameSuffix.getValue(), leftOptions,  matlab, new SubProgress(prog,  20.0, 60.0));

        long endTime = System.currentTimeMillis () ;
        log.debug (
                String.format("colored target model in %dms and saved to %s",
                        endTime - startTime, leftSaveFile.getPath ()));


        ViewOptions rightOptions = new ViewOptions (modelSource.getComparison ().getRoot (), TreeFlavor.Contributor, true);
        startTime = System.currentTimeMillis ();

        // The contributor export covers 60 to 100, with the same suffix and output directory as
        // the target.
        rightSaveFile = exportHilitedModel (rightFile, rightStatus, TreeFlavor.Contributor,outputDir,
                (String) SimDiffSettings.getInstance ().hilitedModelNameSuffix.getValue(), rightOptions,  matlab, new SubProgress(prog, 60.0, 100.0));
        endTime = System.currentTimeMillis ();
        log.debug (
                String.format("colored contributor model in %dms and saved to %s",
                        endTime - startTime, rightSaveFile.getPath ()));

        prog.setValue2 (100.0);
    }

    @SneakyThrows
    private File exportHilitedModel(File modelFile, ModelStatus initialStatus,
            TreeFlavor side, File outputDir, String suffix,
            ViewOptions options, MatlabConnection2 matlab, ProgressSink progress) {
        // A null outputDir falls back to the model's own folder. execute passes the job's
        // outputDir field.
        if (outputDir == null) {
            outputDir = modelFile.getParentFile();
        }

        ModelFileName modelName = new ModelFileName(modelFile);
        String modelNameNoSuffix = modelName.getBaseName();
        try {
           // Intermediate copies go to an exportHilitedModels folder under the application temp
           // directory, created on demand. An IOException is thrown if the folder is missing and
           // cannot be made.
           File tempDir = new File(AppUtils.getTempDirectory(), "exportHilitedModels");
           if(!tempDir.isDirectory() && !tempDir.mkdirs()) {
	           throw new IOException("Unable to create temp dir for exporting highlighted models.");
           }
           // The open model is first saved as a temp copy with the same file name, and the
           // highlighting is applied incrementally to that copy.
           File tmpModelFile = modelName.resolveFile(tempDir);
           matlab.saveModel(modelNameNoSuffix, tmpModelFile.getPath());
           FileOpener.highlightChangesIncremental(tmpModelFile, options, matlab, modelSource, progress);

            // Example: base name plant with suffix _hl gives outputDir/plant_hl followed by the
            // model's extension. A null suffix adds nothing.
            File modelSaveFile = modelName.resolveSuffixedFile(outputDir, suffix);

            matlab.saveModel (modelNameNoSuffix, modelSaveFile.getPath());
            // The model is closed by the saved file's suffixed base name, not by
            // modelNameNoSuffix.
            matlab.closeModel(ModelRef.forFile(modelSaveFile).getBaseName());

            return modelSaveFile;
        } finally {
            // Runs on success or failure. A model that was shown is reopened in the owner window,
            // but only for interactive exports. A model that was loaded is reopened with
            // highlighting or just loaded, depending on colorHiliteModels. Models with other
            // statuses are not restored.
            if (initialStatus == ModelStatus.OPEN_AND_SHOWN) {
                if (this instanceof InteractiveModelExport) {
                    LocalModelOpener opener = new LocalModelOpener (((InteractiveModelExport) this).ownerWindow);
                    opener.openModel(modelFile, side);
                }
            } else if (initialStatus == ModelStatus.LOADED) {
                if ((Boolean) SimDiffSettings.getInstance ().colorHiliteModels.getValue ()) {
                    FileOpener.ensureModelOpen (matlab, modelFile, options, progress);
                } else {
                    matlab.loadModel(modelFile.getPath());
                }
            }
        }
    }

}
