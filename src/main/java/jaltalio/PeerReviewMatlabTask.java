/*
 * Supplies the session-dependent parts of the peer-review steps run by AbstractReportTask. Its
 * createReport optionally connects through MatlabSessionHolder, recolors the target and
 * contributor files, and returns a ReportEnvironment, or null when cancelled. The connection it
 * stores is then read back through getMatlabConnection to build the archive.
 */
package jaltalio;

import java.io.File;

import javax.swing.JFrame;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.garravik.product.simmerge.l10n.messages.MessageKey;

public class PeerReviewMatlabTask extends AbstractReportTask 
{
    private final static Logger LOG3 = LoggerFactory.getLogger(PeerReviewMatlabTask.class);

    private FileReviewSource project;
    private MatlabSessionHolder connector2;
    private HiliteChangesAction colorSettings;
    /**
     * Assigned only in createReport and only when isUseMatlab is true; otherwise it stays null and
     * the archive is generated with a null connection.
     */
    MatlabConnection2 matlabConnection;

    public PeerReviewMatlabTask(JFrame frame, FileReviewSource project, MatlabSessionHolder connector2, HiliteChangesAction colorSettings, MergeFrame connector, File outputFile, boolean directory, Options options)
    {
        super(frame, project, connector, outputFile, directory, options);
        this.project = project;
        this.connector2 = connector2;
        this.colorSettings = colorSettings;
    }

    protected MatlabConnection2 getMatlabConnection()
    {
        return this.matlabConnection;
    }

    @Override
    protected ReportEnvironment createReport(ProgressSink es, File resources)
    {
        MergeWorkspace workspace = project.getWorkspace();
        File targetFile = workspace.getTargetFile();
        File contributor = workspace.getWorkingRight();

        // Progress uses the 0 to 100 scale that AbstractReportTask.execute set: 10 after
        // connecting, 10 to 30 for highlighting, ending at 30.
        if(options.isUseMatlab()) {
            
            es.setLabel(LocalizedMessages.translateGlobal(MessageKey.task_connecting_to_matlab));
            this.matlabConnection = ErrorDialogFactory.connect(this.connector2.getMatlab());
            es.setValue2(10.0);
            // Returning null here skips archive generation and writing, but the caller's finally
            // block still runs.
            if(shouldCancel()) {
                return null;
            }

            es.setLabel(LocalizedMessages.translateGlobal(MessageKey.task_hilite_changes));
            DiffItem root = project.getDiff().getRoot();
            SubProgress reportProgress = new SubProgress(es, 10.0, 30.0);
            highlightChanges(this.matlabConnection, targetFile, contributor, root, reportProgress);
        }

        es.setValue2(30.0);
        
        if(shouldCancel()) {
            return null;
        }

        return new ReportEnvironment(resources, project);
    }
    
    /** Hilights changes in the Matlab editor. */
    private void highlightChanges(MatlabConnection2 matlab, File targetFile, File contributorFile, DiffItem diffRoot, ProgressSink reportProgress)
    {
        // Follows the same rule as MatlabReportTask: the global highlight setting and the toggle
        // are switched only when the shown state differs from isShowUnchanged, then target and
        // contributor are processed in halves of the sub-progress.
        boolean hadChanges  = colorSettings.isShowingHighlights();
        boolean hasChanges = options.isShowUnchanged();

        if(hadChanges != hasChanges) {
            SimDiffSettings.getInstance().colorHiliteModels.set(hasChanges);
            this.colorSettings.setSelected(hasChanges);
        }

        reportProgress.setTotal(100.0);
        writeFileContent(matlab, targetFile, diffRoot, TreeFlavor.Target,
                hadChanges, hasChanges,
                new SubProgress(reportProgress, 0.0, 50.0));
        reportProgress.setValue2(50.0);
        
        writeFileContent(matlab, contributorFile, diffRoot, TreeFlavor.Contributor,
                hadChanges, hasChanges,
                new SubProgress(reportProgress, 50.0, 100.0));
        reportProgress.setValue2(100.0);
    }

    @Override
    protected void recordStats(PeerReviewGenerationStats ll) {
        // Logs the timing and size stats that AbstractReportTask filled in after writing.
        ll.logGenerationStats();
    }
}
