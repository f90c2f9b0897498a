/*
 * Runs the shared steps for peer-review reports: it copies logo and style sheet resources into a
 * temp directory, asks the subclass for a ReportEnvironment through createReport, optionally
 * generates a PeerReviewArchive, writes the HTML with PeerReviewReportWriter and passes the timing
 * and size stats to recordStats. Subclasses must supply createReport and recordStats, and a null
 * ReportEnvironment stops the run. When keepTemp is set, the HTML is first written to a sibling
 * file, then copied over the output file, and the report's main directory is left in place.
 */
package jaltalio;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import javax.swing.JFrame;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.garravik.product.simmerge.l10n.messages.MessageKey;

public abstract class AbstractReportTask extends ReportTask 
{
    private final static Logger LOG = LoggerFactory.getLogger(AbstractReportTask.class);
    private ReviewSource settings;
    private MergeFrame connector;
    /**
     * Read once from the settings in the constructor; for this task it decides both where the HTML
     * is first written and whether the main directory is deleted.
     */
    private boolean keepTemp = false;

    public AbstractReportTask(JFrame frame, ReviewSource settings, MergeFrame connector, File outputFile, boolean isDir, Options options){
        super(frame, outputFile, options,isDir);
        this.settings = settings;
        this.connector = connector;
        this.keepTemp = settings.isKeepTemp();
    }
    
    protected abstract ReportEnvironment createReport(ProgressSink es, File resources);
    
    /**
     * Allows the subclasses to record stats for output.
     */
    protected abstract void recordStats(PeerReviewGenerationStats ll);
    
    
    /** {@inheritDoc} */
	@Override
	protected void execute(ProgressSink es) throws IOException, ScreenshotException 
	{

        ReportEnvironment report = null;
        PeerReviewArchive archive = null;
        
		try
		{
		    es.setTotal(100.0);
		    File resources = ReportEnvironment.createTempDirectory("resources");
		    es.setValue2(1.0);
	        File companyLogo = copyResources(resources, options);
	        es.setValue2(2.0);
	        File styleSheet = copyStyleSheet(resources);
	        es.setValue2(3.0);
	        
	        PeerReviewGenerationStats stats = new PeerReviewGenerationStats(MergeConfig.getFormatVersion());
	        // The timer starts after the resource copies, so svgTime covers report creation,
	        // archive generation and HTML writing but not the copying.
	        long startTime = System.currentTimeMillis();

	        report = createReport(es, resources);
	        // no report is created when the task was cancelled
	        if (report == null) return;
	        
	        // The archive is produced only for PeerReviewMatlabTask, which sets its connection
	        // inside createReport; calling getMatlabConnection before createReport would return
	        // null. The cast requires the settings to be a FileReviewSource.
	        if(this instanceof PeerReviewMatlabTask) {
	            MatlabConnection2 matlab = ((PeerReviewMatlabTask)this).getMatlabConnection();
	            
	            File dir = report.createMainDirectory();
	            archive = PeerReviewArchive.generate(es, (FileReviewSource)this.settings, matlab, stats, dir, options);
	        }
            
            if (shouldCancel()) return;
	        
	        report.setLinkImages(options.linkImages());
	        report.setEmbedStyles(options.embedStyles());
	        report.setDiffResult(this.connector.getDiffResult());
	
	        SubProgress reportProgress = new SubProgress(es, LocalizedMessages.translateGlobal(MessageKey.peerreview_task_generate_html), 30.0, 95.0);
	        PeerReviewReportWriter writer = new PeerReviewReportWriter(settings, report, reportProgress, archive, options, stats);
	        report.setVendorLogo(new File(resources, "by_ensoft_red.svg"));
	        report.setCompanyLogo(companyLogo);
            report.setStyleSheet(styleSheet);
            
            File finalReport = getGenerationFile();
	        writer.writeTo(finalReport);
	        
	        // These two fields are assigned after writeTo returns, so anything that receives the
	        // stats object during writing gets it before svgTime and prSize are filled.
	        stats.svgTime = System.currentTimeMillis() - startTime;
	        stats.prSize = finalReport.length();
	        recordStats(stats);
	        
	        moveToOutputFile(finalReport);
            
	        if (shouldCancel()) return;
		} catch (ScreenshotException nr) {
		    throw nr;
		} catch (Exception ex) {
            throw ex;
        } finally {
            
            // The finally block also runs on the early returns above, so a cancelled run still
            // cleans up and still sets progress to 100.
            if(archive != null) { 
                archive.deleteTempData(); 
            }

            // the main directory is kept when keepTemp is set
            if(!keepTemp && report != null) {
                report.deleteMainDirectory();
            }
            
            es.setValue2(100.0);
            
        }
	}
	
	/** 
	 * Determines if the report should be generated to peerreview-gen[...].html or directly to <outputFile>
	 */
	private File getGenerationFile() {
		if(keepTemp) {
            // With keepTemp set, the HTML goes to a file such as peerreview-gen123456.html in the
            // output's parent directory, so the output file is only replaced once writing has
            // finished; a null parent resolves the name against the working directory.
            return new File(outputFile.getParent(), "peerreview-gen" + System.nanoTime() + ".html");
            
        }
		return outputFile;
	}
	
	/**
	 * Moves the report generated to a separate file over the output file.
	 * @throws IOException 
	 */
	private void moveToOutputFile(File finalReport) throws IOException {
	    if(keepTemp) {
    	    // The copy replaces any existing output file before the generated file is deleted, so
    	    // a failure in the copy leaves the generated file in place.
    	    Files.copy(finalReport.toPath(), outputFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
    	    Files.delete(finalReport.toPath());
	    }
	}
}
