/*
 * Captures a pair of screenshots for one DiffItem. It acquires the session through
 * MatlabSessionHolder, asks the user to confirm when the installed version fails
 * FileOpener.isAtLeastVersion, connects, turns change highlighting on for both compared files, and
 * lets ScreenshotGenerator2 render PNG images into a temp directory. The resulting left and right
 * files are kept in fields for the caller to read after execute. Progress reaches 10 after
 * connecting, then spans 10 to 30 for highlighting and 30 to 95 for screenshots.
 */
package jaltalio;

import com.garravik.module.util.TimeUtilities;

import java.io.File;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.garravik.product.simmerge.l10n.messages.MessageKey;

public class ScreenshotTask extends AbstractProgressTask
{
    private final static Logger LOG = LoggerFactory.getLogger(ScreenshotTask.class);
	private DiffItem diffItem;
	/**
	 * Both stay null when the user declines the version prompt or the task is cancelled before
	 * generation.
	 */
	private File firstScreenshot;
	private File secondScreenshot;
	
	protected final FileReviewSource project;
	
	private MatlabSessionHolder connector;
    private JFrame frame;
    private HiliteChangesAction colorSettings;
	
	public ScreenshotTask(JFrame frame, FileReviewSource project, MatlabSessionHolder connector, HiliteChangesAction colorSettings, DiffItem diffItem)
	{
		this.frame = frame;
		this.project = project;
		this.connector = connector;
        this.colorSettings = colorSettings;
        this.diffItem = diffItem;
	}
	
	/** {@inheritDoc} */
	@Override
	protected void execute(ProgressSink es)
	{
		es.setTotal(100.0);
		
		File resources = ReportEnvironment.createTempDirectory("screenshots");

		MatlabConnection2 matlab = null;
		
        es.setLabel(LocalizedMessages.translateGlobal(MessageKey.task_connecting_to_matlab));
        // need to call this method so we have access to matlab installation version
        MatlabInstall gs = this.connector.acquireMatlab(frame);
        // A null install from acquireMatlab yields a null version, which is passed to the version
        // check as it is.
        MatlabVersion matlabVersion = gs == null? null : gs.getMatlabVersion();
        if (!FileOpener.isAtLeastVersion(matlabVersion))
        {
            final String message =
                LocalizedMessages.translateGlobal(MessageKey.msg_r2006b_required_for_report);
            final String title =
                LocalizedMessages.translateGlobal(MessageKey.title_r2006b_required);

            int result =
                JOptionPane.showConfirmDialog(frame, message,
                		title, JOptionPane.YES_NO_OPTION,
                        JOptionPane.QUESTION_MESSAGE);

            // Any answer other than Yes, including closing the dialog, ends the task before
            // connecting and leaves no screenshots.
            if (result != JOptionPane.YES_OPTION) return;
        }
        
		matlab = ErrorDialogFactory.connect(gs);
		es.setValue2(10.0);
		
		if (shouldCancel()) return;

		
		es.setLabel(LocalizedMessages.translateGlobal(MessageKey.task_hilite_changes));
		highlightChanges(matlab, project, new SubProgress(es, 10.0, 30.0));
		es.setValue2(30.0);

		if (shouldCancel()) return;

		SubProgress screenshotProgress = new SubProgress(es, 30.0, 95.0);
		screenshotProgress.setLabel(LocalizedMessages.translateGlobal(MessageKey.report_task_generating_screenshots));
		
		long start = System.currentTimeMillis();
		
		ImageFormat format = ImageFormat.PNG;
		
		// The generator is created only after the cancel check, so a cancel during highlighting
		// produces no files.
		ScreenshotGenerator2 gen = new ScreenshotGenerator2(matlab, project, resources, format);
		gen.generateScreenshots(this.diffItem);
		
		this.firstScreenshot = gen.getLeftFile();
        this.secondScreenshot = gen.getRightFile();
        
        // The logged duration covers screenshot generation only, not connecting or highlighting.
        LOG.info("Total Time for screenshot generation: " + TimeUtilities.formatDuration(System.currentTimeMillis()-start));
		
		es.setValue2(100.0);
		
		if (shouldCancel()) return;
	}
	
    /** Hilights changes in the Matlab editor. */
    private void highlightChanges(MatlabConnection2 matlab, FileReviewSource s, ProgressSink reportProgress)
    {
        MergeWorkspace workspace = s.getWorkspace();
        File targetFile = workspace.getTargetFile();
		File contributorFile = workspace.getWorkingRight();
		DiffItem diffRoot = s.getDiff().getRoot();
        
        boolean hadChanges  = colorSettings.isShowingHighlights();
        // the screenshots are always taken with the changes hilighted
        boolean hasChanges = true;
        
        // Since hasChanges is fixed to true, the global setting and the toggle are switched on
        // only when highlights were off.
        if (hadChanges != hasChanges)
        {
            // need to unhilight or rehilight the models
            SimDiffSettings.getInstance().colorHiliteModels.set(hasChanges);
            this.colorSettings.setSelected(hasChanges);
        }
        
        reportProgress.setTotal(100.0);
        
        highlightFile(matlab, targetFile, diffRoot, TreeFlavor.Target,
        	             hadChanges, hasChanges,
        	             new SubProgress(reportProgress, 0.0, 50.0));
        reportProgress.setValue2(50.0);
        highlightFile(matlab, contributorFile, diffRoot, TreeFlavor.Contributor,
        	             hadChanges, hasChanges,
        	             new SubProgress(reportProgress, 50.0, 100.0));
        reportProgress.setValue2(100.0);

    }
    
	/**
	 * Handles one file: an open file whose flags match takes unhighlightLast; flags that differ
	 * lead to highlightChanges when hasChanges is true and to unhighlightAll otherwise; a file
	 * that is not open is opened by ensureModelOpen with ViewOptions from createIfEnabled. Called
	 * from highlightChanges with highlights off, an open file gets false and true and is
	 * highlighted in full; with highlights already on, it takes the unhighlightLast path.
	 */
	protected void highlightFile(MatlabConnection2 matlab, File targetFile, DiffItem diffRoot, TreeFlavor flavor, boolean hadChanges, boolean hasChanges, ProgressSink reportProgress)
    {
        boolean force = false;
        String path = StringEscaper.escape(targetFile);
        

        if (matlab.isOpen(path))
        {
            
            if (hadChanges == hasChanges && !force)
            {
                FileOpener.unhighlightLast(path, matlab);
            }
            else
            {
                // The model comes from the MergeSession instance, not from this task's project
                // field.
                FileReviewSource model = MergeSession.getInstance().getTypedModel();
                if (hadChanges != hasChanges)
                {
                    if (hasChanges)
                    {
                        FileOpener.highlightChanges(targetFile, new ViewOptions(diffRoot, flavor), matlab, model, reportProgress);
                    }
                    else
                    {
                        FileOpener.unhighlightAll(targetFile, matlab);
                    }
                }
                else if (force && hasChanges)
                {
                    FileOpener.highlightChanges(targetFile, new ViewOptions(diffRoot, flavor), matlab, model, reportProgress);
                }
            }
        }
        else
        {
            ViewOptions options = ViewOptions.createIfEnabled(diffRoot, flavor);
            FileOpener.ensureModelOpen(matlab, targetFile, options, reportProgress);
        }
    }

    /**
     * Returns null until execute has generated the screenshots.
     */
    public File getFirstScreenshot()
    {
        return this.firstScreenshot;
    }

    public File getSecondScreenshot()
    {
        return this.secondScreenshot;
    }
}
