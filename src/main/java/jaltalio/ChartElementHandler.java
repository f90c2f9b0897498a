/*
 * Shows a Stateflow junction: prepare opens the model, runs finish to resolve the junction's
 * command path, raise its window and restore grouping, then searches for the window to focus. It
 * reuses the window only when the diff context is not reversed.
 */
package jaltalio;

public class ChartElementHandler extends StateflowWindowHandler {
    private final JunctionNode element;
    final boolean reuseWindow;

    public ChartElementHandler(JunctionNode e, DiffInput context) {
        super(context);
        element = e;
        reuseWindow = !context.reverse;
    }

    @Override
    protected void prepare(ProgressSink progress) throws StateflowLookupException {
        openModel(progress);
        finish();
        bringToForeground(element, reuseWindow);
    }

    @Override
    protected void finish() throws StateflowLookupException {
        String path = StateflowMergeScripts.resolveJunction(simulinkContext, getPath(), element);
        String altPath = titleFromPath(path);
        raiseWindow(path, altPath);
        if (altPath != null) {
            focusWindow(altPath);
        }
    }
}
