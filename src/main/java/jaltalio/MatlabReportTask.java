/*
 * Produces the standard HTML report next to the output file. It copies resources into a directory
 * derived from the output file, optionally connects to the session held by MatlabSessionHolder and
 * recolors both compared files, then writes the page with HtmlReportWriter. Progress reaches 3
 * after the copies and 10 after connecting; highlighting spans 10 to 30 and HTML writing 30 to 95,
 * with cancellation checked between these stages.
 */
package jaltalio;

import java.io.File;
import java.io.IOException;

import javax.swing.JFrame;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.garravik.product.simmerge.l10n.messages.MessageKey;

/**
 * Background task for generating a report.  Connects to Matlab to hilight
 * the changes when enabled, and writes out the HTML.
 */
public class MatlabReportTask extends ReportTask
{
    private final static Logger LOG = LoggerFactory.getLogger(MatlabReportTask.class);

	private FileReviewSource project;
	private MatlabSessionHolder connector;
	private HiliteChangesAction colorSettings;

	public MatlabReportTask(JFrame frame, FileReviewSource project, MatlabSessionHolder connector,
			                HiliteChangesAction colorSettings, File file, Options options, boolean isDir)
	{
        super(frame, file, options,isDir);
        this.project = project;
        this.connector = connector;
        this.colorSettings = colorSettings;
	}

	/** {@inheritDoc} */
	@Override
	protected void execute(ProgressSink es) throws IOException
	{
		es.setTotal(100.0);
        es.setLabel(LocalizedMessages.translateGlobal(MessageKey.report_task_create_resources));
        File resources = createResourcesDirectory(outputFile);
        es.setValue2(1.0);
        
        File companyLogo = copyResources(resources, options);
        es.setValue2(2.0);
        
        File styleSheet = copyStyleSheet(resources);
        es.setValue2(3.0);

		// connect to matlab and hilight changes
        MergeWorkspace workspace = project.getWorkspace();
		File targetFile  = workspace.getTargetFile();
		File contributor = workspace.getWorkingRight();

        // Stays null when isUseMatlab is false, and that null is what HtmlReportWriter receives.
        MatlabConnection2 matlab = null;
        
        if (options.isUseMatlab())
        {
            es.setLabel(LocalizedMessages.translateGlobal(MessageKey.task_connecting_to_matlab));
            matlab = ErrorDialogFactory.connect(this.connector.getMatlab());
            es.setValue2(10.0);
            if (shouldCancel()) return;
            
            es.setLabel(LocalizedMessages.translateGlobal(MessageKey.task_hilite_changes));
            DiffItem root = project.getDiff().getRoot();
            SubProgress reportProgress = new SubProgress(es, 10.0, 30.0);
            highlightChanges(matlab, targetFile, contributor, root, reportProgress);
        }
        es.setValue2(30.0);
        
        // This check also covers runs that made no connection, so a cancel during resource copying
        // still stops before any HTML is written.
        if (shouldCancel()) return;
		
        ReportEnvironment report = new ReportEnvironment(resources, project);
		report.setLinkImages(options.linkImages());
        report.setEmbedStyles(options.embedStyles());
        // The image format is looked up by the screenshot setting's enum name, so both enums must
        // share constant names or valueOf throws IllegalArgumentException.
        report.setImageFormat(ImageFormat.valueOf(options.getScreenshotSettings().name()));
        
        SubProgress reportProgress = new SubProgress(es, LocalizedMessages.translateGlobal(MessageKey.report_task_generate_html), 30.0, 95.0);
        HtmlReportWriter writer = new HtmlReportWriter(report,reportProgress,matlab,options);
        report.setVendorLogo(new File(resources, "by_ensoft_red.svg"));
        report.setCompanyLogo(companyLogo);
        report.setStyleSheet(styleSheet);
        writer.writeTo(outputFile);
        es.setValue2(100.0);
        
        if (shouldCancel()) return;
	}

	/** Hilights changes in the Matlab editor. */
	private void highlightChanges(MatlabConnection2 matlab, File targetFile, File contributorFile,
			                      DiffItem diffRoot, ProgressSink reportProgress)
    {
        // Compares the highlight state currently shown with this run's isShowUnchanged option;
        // only when they differ are the global colorHiliteModels setting and the toggle action
        // switched, so both end up equal to the option.
        boolean hadChanges  = colorSettings.isShowingHighlights();
        boolean hasChanges = options.isShowUnchanged();
        
        if (hadChanges != hasChanges)
        {
            // need to unhilight or rehilight the models
            SimDiffSettings.getInstance().colorHiliteModels.set(hasChanges);
            this.colorSettings.setSelected(hasChanges);
        }
        
        reportProgress.setTotal(100.0);
        
        // Both files receive the same pair of flags; the target fills the first half of the
        // sub-progress and the contributor the second, each using the same diff root with its own
        // TreeFlavor.
        writeFileContent(matlab, targetFile, diffRoot, TreeFlavor.Target,
        	             hadChanges, hasChanges,
        	             new SubProgress(reportProgress, 0.0, 50.0));
        reportProgress.setValue2(50.0);
        writeFileContent(matlab, contributorFile, diffRoot, TreeFlavor.Contributor,
        	             hadChanges, hasChanges,
        	             new SubProgress(reportProgress, 50.0, 100.0));
        reportProgress.setValue2(100.0);

    }

}
