/*
 * Shows a Simulink-based Stateflow state. prepare opens the model and calls finish, which resolves
 * the state's command path against the model path from getPath and runs it through the Simulink
 * connection.
 */
package jaltalio;

public class ElementSubHandler extends AbstractElementTask {
    private final SimulinkBasedState element;
    final boolean reuseWindow;

    public ElementSubHandler(SimulinkBasedState e, DiffInput context) {
        super(context);
        element = e;
        reuseWindow = !context.reverse;
    }
    @Override
    protected void prepare(ProgressSink progress) throws StateflowLookupException {
        openModel(progress);
        finish();
    }

    @Override
    protected void finish() throws StateflowLookupException {
        String path = StateflowMergeScripts.resolveSimulinkStateName(simulinkContext, getPath(), element);
        simulinkContext.runCommand(path);
    }
}
