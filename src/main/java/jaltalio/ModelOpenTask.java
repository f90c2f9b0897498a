/*
 * A background task that connects to the given installation and prepares the window for a model
 * file, reporting progress on a 0 to 100 scale. Connecting covers 0 to 40. The task then stops
 * early if cancelled or if the file is already open. Otherwise a ModelWindowHandler prepares the
 * window, with a SubProgress given the 40 to 100 range. In target or contributor mode, the window
 * is then placed at the saved position for that role, with defaults computed for the parent
 * frame's screen.
 */
package jaltalio;

import java.awt.GraphicsConfiguration;
import java.io.File;

import javax.swing.JFrame;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.garravik.product.simmerge.l10n.messages.MessageKey;

public class ModelOpenTask extends AbstractProgressTask {
    private static final Logger LOGGER = LoggerFactory.getLogger(ModelOpenTask.class);
    private final MatlabInstall subsystem;
    private final JFrame frame;
    private final TreeFlavor mode;
    private final File modelFile;
    private final DiffInput context;

    public ModelOpenTask(File simulinkModel, MatlabInstall subsystem, JFrame parentFrame, TreeFlavor mode,
            DiffInput context) {
        this.modelFile = simulinkModel;
        this.subsystem = subsystem;
        this.frame = parentFrame;
        this.mode = mode;
        this.context = context;
    }

    @Override
    protected void execute(ProgressSink progressSink) {
        progressSink.setTotal(100.0);
        progressSink.setValue2(0.0);
        LOGGER.info("Calling MatlabInterface to show Model...");
        progressSink.setLabel(LocalizedMessages.translateGlobal(MessageKey.job_activity_opening_matlab));
        MatlabConnection2 matlabConnection = ErrorDialogFactory.connect(this.subsystem);
        progressSink.setValue2(40.0);

        // Cancellation is checked only between steps, so a cancel during connecting takes effect
        // once the connect call returns.
        if (this.shouldCancel()) {
            return;
        }
        // An already open file counts as done: progress jumps to 100 and no window is prepared or
        // placed.
        if (MergeUtils.checkFileAlreadyOpen(this.modelFile, matlabConnection)) {
            progressSink.setValue2(100.0);
            return;
        }

        // The opening-model label and the 40.0 to 100.0 bounds hand the rest of the progress range
        // to window preparation.
        SubProgress modelProgress = new SubProgress(progressSink,
                LocalizedMessages.translateGlobal(MessageKey.job_activity_opening_model), 40.0, 100.0);
        ModelWindowHandler windowHandler = new ModelWindowHandler(this.context);
        windowHandler.setConnection(matlabConnection);
        windowHandler.prepare(modelProgress);

        if (this.shouldCancel()) {
            return;
        }

        // The parent frame's graphics configuration fixes the screen used both for the default
        // positions and for placing the window.
        GraphicsConfiguration gc = this.frame.getGraphicsConfiguration();

        // Only Target and Contributor place the window; any other mode skips placement and just
        // finishes the progress.
        switch (this.mode) {
            case Target:
                 //Calculate default position
              DefaultWindowLocations p = new DefaultWindowLocations( gc );
              windowHandler.placeWindow(SimDiffSettings.getInstance().getTargetWindowPosition(p), gc);
              break;

            case Contributor:
              //Calculate default position
                DefaultWindowLocations p2 = new DefaultWindowLocations( gc );
              windowHandler.placeWindow(SimDiffSettings.getInstance().getContribWindowPosition(p2), gc);
              break;
            default:
                // Do nothing
                break;
        }

        progressSink.setValue2(100.0);
        if (this.shouldCancel()) {
            return;
        }
    }
}
