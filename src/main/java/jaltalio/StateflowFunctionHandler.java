/*
 * Shows a Stateflow named object. prepare opens the model file, waits 200 ms and runs the resolved
 * command through finish. For a triggered port, when SHOW_TRIGGERED_PORTS is available, it then
 * searches for the element's Ports and Data Manager window; otherwise it searches for the Model
 * Explorer.
 */
package jaltalio;

import com.garravik.product.simmerge.AppUtils;

public class StateflowFunctionHandler extends StateflowWindowHandler {
    private NamedObjectNode element;


    public StateflowFunctionHandler(NamedObjectNode n, DiffInput context) {
        super(context);
        element = n;
    }

    @Override
    protected void prepare(ProgressSink progress) throws StateflowLookupException {
        openFile(modelFile(), progress);
        AppUtils.sleepMillis(200);
        finish();
        //show Ports Manager
        if (canShowInEditor()){
            showPortsManager(element);
        } else {
            showModelExplorer();
        }
    }

    @Override
    protected void finish() throws StateflowLookupException {
        String path = StateflowMergeScripts.resolveNamedObject(simulinkContext, getPath(), element);
        simulinkContext.runCommand(path);
    }

    private boolean canShowInEditor(){
        return StateflowMergeScripts.isTriggeredPort(element) && simulinkContext.isFeatureAvailable(FeatureFlag.SHOW_TRIGGERED_PORTS);
    }
}
