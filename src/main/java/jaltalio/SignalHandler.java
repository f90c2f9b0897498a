/*
 * Shows a ChartState2. prepare passes the element and a reuse flag, true unless the context is
 * reversed, to the inherited process. finish resolves the state's command path, raises its window
 * and restores grouping on the derived title when there is one.
 */
package jaltalio;

public class SignalHandler extends AbstractElementTask {
    private final ChartState2 element;
    final boolean reuseWindow;
    public SignalHandler(ChartState2 s, DiffInput context) {
        super(context);
        element = s;
        reuseWindow = !context.reverse;
    }

    @Override
    protected void prepare(ProgressSink progress) throws SimulinkDisplayException, StateflowLookupException {
        super.process(element, reuseWindow, progress);
    }

    @Override
    protected void finish() throws StateflowLookupException {
        String path = StateflowMergeScripts.resolveChartState(simulinkContext, getPath(), element);
        String altPath = titleFromPath(path);
        raiseWindow(path, altPath);
        if (altPath != null){
            focusWindow(altPath);
        }
    }
}
