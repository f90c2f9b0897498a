/*
 * Base for handlers that open a model and locate the Simulink window of a block path. openTarget
 * opens the model and maps the path to segments. It opens the subsystem in Simulink when it is not
 * yet marked open, then stores the window handle it finds or logs that none was found. The
 * WindowReuse helpers read and set the root-level parameter around a display.
 */
package jaltalio;

import java.nio.charset.Charset;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.garravik.product.simmerge.AppUtils;

public abstract class WindowLocatingHandler extends WindowPlacer {
    private static Logger logger = LoggerFactory.getLogger(WindowLocatingHandler.class);

    public WindowLocatingHandler(DiffInput context) {
        super(context);
    }

    protected void openTarget(BlockPath path, Charset charset, ProgressSink progress) {
        openModel(progress);
        DiffRoot root = ModelUtils.getOwningSystem(path.getElement());
        String windowName = windowTitle();
        String[] pathElems;
        // The root path uses the split model window title as its segments; other paths are mapped
        // through the pending session from the owning DiffRoot.
        if (path.isRoot()){
            pathElems = ModelUtils.splitPath(windowName);
        } else {
            pathElems = MergeSession.getInstance().getPending().mapPath(root, path).getSegments();
        }
        //open the subsystem when it is not marked open yet
        if (!FileOpener.isMarkedOpen(simulinkContext, pathElems, charset)) {
            // Other subsystems are closed before this one is marked open. The 200 ms wait lets
            // Simulink create the window before the title search.
            FileOpener.closeSubsystems(simulinkContext, windowName);
            FileOpener.markOpenByPath(simulinkContext, pathElems, charset);
            AppUtils.sleepMillis(200);
        }

        //search for it
        WindowHandle ch = findWindowByTitle(windowName, path);
        windowHandle = ch;
        if (ch == null) {
            logger.error("Simulink window could not be located. \n" +
                    "   Model name: '" + windowName + "'\n" +
                    "   Relative Subsystem path: '" + path.toString() + "'.");
        }
    }

    protected void setWindowReuse(String reuseType, Charset charset){
        // "0" addresses the root object, as in clearWindowReuse. The value is passed wrapped in
        // single quotes.
        simulinkContext.setParameter("0", "WindowReuse", "'" + reuseType + "'", charset);
    }

    /**
     * Reads the current WindowReuse value before setting it to 'none', and returns it for
     * setWindowReuse to restore.
     */
    protected String clearWindowReuse(Charset charset){
        String oldReuse = simulinkContext.getParameter("0", "WindowReuse", charset);
        simulinkContext.setParameter("0", "WindowReuse", "'none'", charset);
        return oldReuse;
    }
}
