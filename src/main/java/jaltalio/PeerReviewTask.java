/*
 * Generates a peer-review report without a window. It copies resources into a temp directory,
 * optionally recolors the compared files through a MatlabConnection2 supplied by the caller,
 * generates a PeerReviewArchive inside the report's main directory, and writes the page straight
 * to the output file. Generation stats are logged afterwards, and the archive's temp data and the
 * main directory are removed whether or not writing succeeds.
 */
package jaltalio;

import java.io.File;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.garravik.module.util.FileOperationException;
import com.garravik.module.util.FileUtil;

public class PeerReviewTask extends ReportTask 
{
    private final static Logger LOG2 = LoggerFactory.getLogger(PeerReviewTask.class);
    
	private final FileReviewSource project;
	MatlabConnection2 matlabConnection;
	
	public PeerReviewTask(FileReviewSource project, File file, Options options, MatlabConnection2 matlab)
	{
		super(null, file, options,false);
		this.project = project;
		this.matlabConnection = matlab;
	    
	}

	
	
    /** {@inheritDoc} */
    @Override
    protected void execute(ProgressSink es) throws ScreenshotException
    {
        File resources = ReportEnvironment.createTempDirectory("resources");

        File companyLogo = copyResources(resources, options);
        File styleSheet = copyStyleSheet(resources);

        // hilight changes unless the matlab connection is overridden
        if (!MatlabConnection.isOverridden())
        {
            SubProgress reportProgress = new SubProgress(es, 10.0, 30.0);
            highlightChanges(matlabConnection, reportProgress, project);
        }

        ReportEnvironment report = new ReportEnvironment(resources, project);
        report.setLinkImages(options.linkImages());
        report.setEmbedStyles(options.embedStyles());
        report.setVendorLogo(new File(resources, "by_ensoft_red.svg"));
        report.setCompanyLogo(companyLogo);
        report.setStyleSheet(styleSheet);

        // The writer gets a no-op sink, so of the steps below only archive generation reports into
        // the task's progress.
        NoOpProgress ex = new NoOpProgress();
        
        PeerReviewGenerationStats ll = new PeerReviewGenerationStats(MergeConfig.getFormatVersion());
        
        PeerReviewArchive archive = null;
        
        // The timer starts after highlighting, so svgTime covers archive generation and writing
        // only; stats are filled after writeTo, so the index sheet inside the page gets them
        // before svgTime and prSize are set.
        try{
            long startTime = System.currentTimeMillis();
            
            File dir = report.createMainDirectory();
            archive = PeerReviewArchive.generate(es, project, matlabConnection, ll, dir, options);
            PeerReviewReportWriter writer = new PeerReviewReportWriter(project, report, ex, archive, options, ll);
            writer.writeTo(outputFile);
            
            /* Collection stats for the report */
            ll.svgTime = System.currentTimeMillis() - startTime;
            ll.prSize = outputFile.length();
            ll.logGenerationStats();
            
       } catch (Exception ex2) {
           throw ex2;
       } finally {
           
           if(archive != null) { 
               archive.deleteTempData(); 
            }
           // Deletion errors are logged rather than thrown, so a failed cleanup neither hides an
           // exception from the try block nor fails a successful run.
           try {
               if(report != null) {
                   FileUtil.deleteRecursive(report.getMainDirectory(), true);
               }
            }catch (FileOperationException e)
            {
                LOG2.error("An error occured while deleting temp data for Peer Review file", e);
            }
        }
    }
    
    /** Hilights changes in the Matlab editor. */
    private void highlightChanges(MatlabConnection2 matlab, ProgressSink reportProgress, FileReviewSource s)
    {
        MergeWorkspace workspace = s.getWorkspace();
        File targetFile = workspace.getTargetFile();
		File contributor = workspace.getWorkingRight();
		DiffItem diffRoot = s.getDiff().getRoot();
        
        // The two flags are always opposite and are passed to writeFileContent in swapped
        // positions: with isShowUnchanged() true, each call receives false then true. Unlike
        // MatlabReportTask, this task does not touch the global highlight setting or the toggle.
        boolean hadChanges  = options.isShowUnchanged();
        boolean hasChanges = !hadChanges;
        
        reportProgress.setTotal(100.0);
        
        writeFileContent(matlab, targetFile, diffRoot, TreeFlavor.Target,
        	             hasChanges, hadChanges,
        	             new SubProgress(reportProgress, 0.0, 50.0));
        reportProgress.setValue2(50.0);
        
        writeFileContent(matlab, contributor, diffRoot, TreeFlavor.Contributor,
        	             hasChanges, hadChanges,
        	             new SubProgress(reportProgress, 50.0, 100.0));
        reportProgress.setValue2(100.0);

    }
}
