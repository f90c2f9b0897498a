/*
 * Opens a snapshot dialog comparing two screenshots of the single DiffItem selected in a JTree.
 * execute collects the DiffItems at the ends of the selected paths, requires exactly one, then
 * picks a route from the review source. A peer review loads stored screenshots from the session's
 * MergeConfig through captureScreenshot and converts them to PNG bytes. A file review runs a
 * ScreenshotTask on a background thread behind a modal ProgressDialog and then hands the two
 * screenshot files it produced to SnapshotDialog. On either route, a failure while building or
 * showing the dialog is logged and reported through ErrorDialogs.
 */
package jaltalio;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JTree;
import javax.swing.tree.TreePath;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.garravik.module.util.Pair;
import com.garravik.product.simmerge.l10n.messages.MessageKey;

/**
 * Action to generate a snapshot of the selected tree item.
 */
public class GenerateSnapshotAction extends TreeNodeAction {
	private static final Logger logger = LoggerFactory.getLogger( GenerateSnapshotAction.class);
	
    /**
     * The label is translated once, when the class loads, and every instance shares it.
     */
    public static final String snapshotActionName = LocalizedMessages.translateGlobal(MessageKey.action_generate_snapshot);
    
    private final JFrame frame;
    private ReviewSource model;
    private MatlabSessionHolder options;
	private HiliteChangesAction resources;

    /**
     * TreeNodeAction gets the label, no icon, the tree and the paths. The frame owns every dialog
     * this action opens, and options and resources are only passed on to ScreenshotTask.
     */
    public GenerateSnapshotAction(JFrame frame, ReviewSource model, MatlabSessionHolder options, HiliteChangesAction resources, JTree tree, TreePath... paths) {
        super( snapshotActionName, null, tree, paths);
        this.frame = frame;
        this.model = model;
        this.options = options;
        this.resources = resources;
    }

    @Override
    public void execute(JTree tree, Collection paths) {
        // Only path ends that are DiffItem instances are kept, and other nodes are skipped. A null
        // collection leaves the list empty.
        List<DiffItem> nodes = new ArrayList<DiffItem>();

        if (paths != null) {
            Iterator itr = paths.iterator();

            while (itr.hasNext()) {
                TreePath path = (TreePath) itr.next();
                Object lastComponent = path.getLastPathComponent();

                if (lastComponent instanceof DiffItem) {
                    nodes.add((DiffItem) lastComponent);
                }
            }
        }

        // The count is taken after filtering. For example, a DiffItem selected together with a
        // non-DiffItem node counts as one and goes ahead, while an empty or multiple selection
        // only logs an error and shows nothing.
        if (nodes.size() != 1) {
            logger.error("No or multiple selection for subsystem snapshot");
            return;
        }

        DiffItem node = nodes.get(0);

        // The peer-review test comes first. A source that is neither a peer review nor a file
        // review throws UnsupportedReviewException.
        if (this.model.isPeerReview()) {
            generateMergeSnapshot((PeerReviewSession) this.model, node);
        } else if (this.model.isFileReview()) {
            generateSubsystemSnapshot((FileReviewSource) this.model, node);
        } else {
            throw new UnsupportedReviewException();
        }
    }

    /**
     * Runs the screenshot generation and shows snapshot dialog.
     * 
     * @param session
     *            snapshot source
     * @param item
     *            DiffItem to snapshot
     */
    protected void generateSubsystemSnapshot(FileReviewSource session, DiffItem item) {
		ScreenshotTask task = new ScreenshotTask(frame, session, options, resources, item);
		// The task gets its own thread, so the progress dialog can run on the calling thread while
		// screenshots are taken.
		Thread th = new Thread(task);

		ProgressDialog progressDlg = new ProgressDialog(frame, LocalizedMessages.translateGlobal(MessageKey.title_screenshots_progress), true);
		// ResourceErrorHandler turns task failures into dialogs. Close-on-complete hides the modal
		// dialog when the task ends, which lets this method carry on.
		progressDlg.setListener(new ResourceErrorHandler(this, progressDlg, "Snapshot screenshots generation"));
		progressDlg.getListener().setCloseOnComplete(true);
		progressDlg.setTask(task);
		
		UiUtils.centerOnOwner(progressDlg);
		// The thread must start before setVisible, because setVisible on a modal dialog blocks
		// until the dialog is hidden, and the task would not run until then.
		th.start();
		progressDlg.setVisible(true);
		
		// Completion only decides whether a log line is written. The screenshots are read and the
		// snapshot dialog is opened either way.
		if (task.isCompleted()) {
			logger.info("Screenshots created.");
		}
		
		File oldTree	= task.getFirstScreenshot();
		File newTree	= task.getSecondScreenshot();

        // An exception from building or showing the dialog is logged, then shown through
        // ErrorDialogs with its message as the details.
        try {
            new SnapshotDialog(this.frame, session, item, oldTree, newTree).setVisible(true);
        } catch (Exception ex) {
        	logger.error("Error creating snapshot dialog.", ex);
            ErrorDialogs.showError(LocalizedMessages.translateGlobal(MessageKey.snapshot_exception_message),
                    LocalizedMessages.translateGlobal(MessageKey.snapshot_exception_title), ex.getMessage());
        }
    }

    /**
     * Loads the ChangeSet's screenshots and shows a snapshot dialog to the user.
     * 
     * @param mergeModel
     *            snapshot source
     * @param item
     *            DiffItem to snapshot
     */
    private void generateMergeSnapshot(PeerReviewSession mergeModel, DiffItem item) {
        // load the two screenshots

        byte[] oldView = captureScreenshot(mergeModel, item, TreeFlavor.Target);
        // Either array may be null: when the element is missing on that side, when no screenshot
        // is stored under its key, or when conversion fails. A null array is still passed to
        // SnapshotDialog.
        byte[] newView = captureScreenshot(mergeModel, item, TreeFlavor.Contributor);

        try {        	
            new SnapshotDialog(this.frame, mergeModel, item, oldView, newView).setVisible(true);
        } catch (Exception ex) {
        	logger.error("Error creating snapshot dialog.", ex);
            ErrorDialogs.showError(LocalizedMessages.translateGlobal(MessageKey.snapshot_exception_message),
                    LocalizedMessages.translateGlobal(MessageKey.snapshot_exception_title), ex.getMessage());
        }
    }
    
    /**
     * Maps the flavor to a side. Target uses the change set's target element and the left
     * screenshot; Contributor uses the contributor element and the right screenshot. The
     * screenshot is found by TreeUtils.stableKey of that element, and the pair's second value is
     * converted to PNG, while its first value appears only in log messages. Any other flavor
     * returns null.
     */
    private byte[] captureScreenshot(PeerReviewSession mergeModel, DiffItem item, TreeFlavor type) {
        MergeConfig config = mergeModel.getSettings();
        ChangeSet cs = item.getElement();

        if (TreeFlavor.Target.equals(type)) {
            ModelElement element = cs.getTargetElement();
            
            if (element == null) {
                return null;
            }
            
            String key = TreeUtils.stableKey(element);
            Pair<String, byte[]> file = config.getLeftScreenshot(key);
            
            // A missing screenshot is logged and gives null instead of an exception, so the dialog
            // still opens.
            if (file == null) {
            	logger.error("Could not locate left screenshot: " + key);
                return null;
            }
            
            try {
            	return PngConverter.toPng(file.second);
            } catch (Exception ovr) {
            	logger.error("Could not parse the left screenshot into PNG: " + file.first, ovr);
            	return null;
            }
            
        } else if (TreeFlavor.Contributor.equals(type)) {
            ModelElement element = cs.getContributorElement();
            
            if (element == null) {
                return null;
            }

            String key = TreeUtils.stableKey(element);
            Pair<String, byte[]> file = config.getRightScreenshot(key);
            
            if (file == null) {
            	logger.error("Could not locate right screenshot file: " + key);
            	return null;
            }
            
            try {
            	return PngConverter.toPng(file.second);
            } catch (Exception ovr) {
            	logger.error("Could not parse the right screenshot into PNG: " + file.first, ovr);
            	return null;
            }
        }
        
        return null;
    }
}
