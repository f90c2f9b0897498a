/*
 * Writes the standard HTML report without a window or progress reporting, using a
 * MatlabConnection2 supplied by the caller instead of connecting itself. Resources go next to the
 * output when images are linked and into a temp directory otherwise. Highlighting runs only when
 * isUseMatlab is set, and there are no cancellation checks.
 */
package jaltalio;

import java.io.File;
import java.io.IOException;

/**
 * Background task for generating a report.  Hilights the changes in Matlab
 * when enabled, and writes out the HTML.
 */
public class ResourceReportTask extends ReportTask
{
	private final FileReviewSource project;
	private final MatlabConnection2 matlabConnection;

	public ResourceReportTask(FileReviewSource project, MatlabConnection2 matlab, File file, Options options)
	{
		super(null, file, options,false);
		this.project = project;
		this.matlabConnection = matlab;
	}

	/** {@inheritDoc} */
	@Override
	protected void execute(ProgressSink es) throws IOException
    {
        File resources;
        // Linked output refers to its resources by relative path, as HtmlReportWriter does for the
        // style sheet, so they must sit beside the output file; inlined output needs them only
        // while writing.
        if (options.linkImages())
        {
            resources = createResourcesDirectory(outputFile);
        }
        else
        {
            resources = ReportEnvironment.createTempDirectory("resources");
        }
        File companyLogo = copyResources(resources, options);
        File styleSheet = copyStyleSheet(resources);
        
		File targetFile  = project.getWorkspace().getTargetFile();
		File contributor = project.getWorkspace().getWorkingRight();

        if (options.isUseMatlab())
        {
			DiffItem root = project.getDiff().getRoot();
			SubProgress reportProgress = new SubProgress(es, 10.0, 30.0);
	        highlightChanges(matlabConnection, targetFile, contributor, root, reportProgress);
        }

        ReportEnvironment report = new ReportEnvironment(resources, project);
        report.setLinkImages(options.linkImages());
        report.setEmbedStyles(options.embedStyles());
        report.setImageFormat(ImageFormat.valueOf(options.getScreenshotSettings().name()));

        report.setVendorLogo(new File(resources, "by_ensoft_red.svg"));
        report.setCompanyLogo(companyLogo);
        report.setStyleSheet(styleSheet);
        // A no-op sink means HTML writing reports no progress; the task's sink sees only the
        // highlighting sub-progress.
        NoOpProgress ex = new NoOpProgress();
        HtmlReportWriter writer = new HtmlReportWriter(report, ex, matlabConnection, options);
        writer.writeTo(outputFile);
	}

	/** Hilights changes in the Matlab editor. */
	private void highlightChanges(MatlabConnection2 matlab, File targetFile, File contributorFile,
			                      DiffItem diffRoot, ProgressSink reportProgress)
    {
        // The flags are always opposite and are passed in swapped positions, so with
        // isShowUnchanged() false each writeFileContent call receives true then false; the global
        // highlight setting is left as it is.
        boolean hadChanges  = options.isShowUnchanged();
        boolean hasChanges = !hadChanges;
        
        reportProgress.setTotal(100.0);
        
        writeFileContent(matlab, targetFile, diffRoot, TreeFlavor.Target,
        	             hasChanges, hadChanges,
        	             new SubProgress(reportProgress, 0.0, 50.0));
        reportProgress.setValue2(50.0);
        writeFileContent(matlab, contributorFile, diffRoot, TreeFlavor.Contributor,
        	             hasChanges, hadChanges,
        	             new SubProgress(reportProgress, 50.0, 100.0));
        reportProgress.setValue2(100.0);

    }

}
