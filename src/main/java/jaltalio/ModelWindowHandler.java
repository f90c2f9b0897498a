/*
 * Opens and highlights the whole model file, then looks up its Simulink window by the model title
 * under the pending session's root path and stores the handle. A missing window is only logged,
 * which leaves windowHandle null. finish does nothing, so all the work happens in prepare.
 */
package jaltalio;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ModelWindowHandler extends WindowLocatingHandler {
    private static Logger logger = LoggerFactory.getLogger(ModelWindowHandler.class);

    public ModelWindowHandler(DiffInput context) {
        super(context);
    }

    @Override
    public void prepare(ProgressSink progress) {
        FileOpener.openAndHighlight(simulinkContext, modelFile(), context.loader, progress);
        String windowName = windowTitle();
        //search for it
        WindowHandle ch = findWindowByTitle(windowName, MergeSession.getInstance().getPending().getRootPath());
        windowHandle = ch;
        if (ch == null) {
            logger.error("Simulink window could not be located. Model name: '" + windowName + "'.");
        }
    }

    @Override
    protected void finish() {

    }
}
