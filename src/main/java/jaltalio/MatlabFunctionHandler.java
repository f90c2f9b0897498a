/*
 * Shows a Stateflow function. When the function lives in a truth-table chart, the enclosing chart
 * is resolved, run and focused with reuse off. Otherwise the function itself is resolved, raised
 * and focused. prepare opens the model and calls finish before the focus search.
 */
package jaltalio;

public class MatlabFunctionHandler extends AbstractElementTask {
    private final FunctionState element;
    final boolean reuseWindow;

    public MatlabFunctionHandler(FunctionState e, DiffInput context) {
        super(context);
        element = e;
        reuseWindow = !context.reverse;
    }

    @Override
    protected void prepare(ProgressSink progress) throws StateflowLookupException {
        openModel(progress);
        finish();
        if (element.isInTruthTableChart()){
            bringToForeground(element.getChart(), false);
        } else {
            bringToForeground(element, reuseWindow);
        }
    }

    @Override
    protected void finish() throws StateflowLookupException {
        if (element.isInTruthTableChart()){
            //truth table chart
            String path = StateflowMergeScripts.resolveChart(simulinkContext, getPath(), element.getChart());
            simulinkContext.runCommand(path);
        } else {
            String path = StateflowMergeScripts.resolveFunction(simulinkContext, getPath(), element);
            String altPath = null;
            // In this branch isInTruthTableChart is already false, so only EML functions skip the
            // title lookup and get a single command run from raiseWindow.
            if (!element.isEml() && !element.isInTruthTableChart()){
                altPath = titleFromPath(path);
            }
            raiseWindow(path, altPath);
            if (altPath != null) {
                focusWindow(altPath);
            }
        }
    }
}
