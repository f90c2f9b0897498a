/*
 * Shows a truth table state. prepare passes it and a reuse flag, true unless the context is
 * reversed, to the inherited process. finish resolves and runs its command. Only truth tables
 * outside a chart get a title from titleFromPath and the grouping restore afterwards.
 */
package jaltalio;

public class TruthTableHandler extends AbstractElementTask {
    private final TruthTableState element;
    final boolean reuseWindow;
    public TruthTableHandler(TruthTableState state, DiffInput context) {
        super(context);
        element = state;
        reuseWindow = !context.reverse;
    }

    @Override
    protected void prepare(ProgressSink progress) throws SimulinkDisplayException, StateflowLookupException {
        super.process(element, reuseWindow, progress);
    }

    @Override
    protected void finish() throws StateflowLookupException {
        String path = StateflowMergeScripts.resolveTruthTable(simulinkContext, getPath(), element);
        String altPath = null;
        if (!element.isTruthTableInChart()){
            altPath = titleFromPath(path);
        }
        raiseWindow(path, altPath);
        if (altPath != null){
            focusWindow(altPath);
        }
    }
}
