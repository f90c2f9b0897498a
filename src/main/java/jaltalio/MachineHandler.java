/*
 * Shows the model's Stateflow machine. prepare opens the model, runs the resolved machine command,
 * then looks for a window titled "Machine" and stores its handle. If no such window exists,
 * locateMachine returns false and leaves windowHandle unchanged.
 */
package jaltalio;

public class MachineHandler extends StateflowWindowHandler {

    public MachineHandler(DiffInput c) {
        super(c);
    }

    @Override
    protected void prepare(ProgressSink progress) throws StateflowLookupException {
        openModel(progress);
        finish();
        locateMachine();
    }

    @Override
    protected void finish() throws StateflowLookupException {
        String path = StateflowMergeScripts.resolveMachine(simulinkContext, getPath());
        simulinkContext.runMachineCommand(path);
    }
    protected boolean locateMachine(){
        String title = "Machine";
        WindowHandle ch = findWindow(WindowManager.getWindowTitles(), title, WindowFocusCheck.MACHINE);
        if (ch == null){
            return false;
        }
        windowHandle = ch;
        return true;
    }
}
