/*
 * Shows a Stateflow transition. A sub-transition is first replaced by its super-transition, and
 * one without any fails with SimulinkDisplayException. showResolved opens the model, runs finish
 * to resolve and raise the transition, then focuses the window. For a group element that is not
 * standalone, it focuses the element's source instead.
 */
package jaltalio;

public class TransitionHandler extends StateflowWindowHandler {
    private ChartNode element;
    final boolean reuseWindow;

    public TransitionHandler(ChartNode c, DiffInput context) {
        super(context);
        element = c;
        reuseWindow = !context.reverse;
    }

    @Override
    protected void prepare(ProgressSink progress) throws SimulinkDisplayException, StateflowLookupException {
        if (element instanceof SubTransitionNode){
            SubTransitionNode stn = (SubTransitionNode) element;
            if (stn.hasNoSuperTransition()){
                throw new SimulinkDisplayException("Unable to display sub-transition. There is no super-transition for it.");
            }
            // Replacing the field here also changes what finish and the focus search resolve.
            element = stn.getSuperTransition();
        }
        showResolved(progress);
    }

    private void showResolved(ProgressSink progress) throws StateflowLookupException {
        openModel(progress);
        finish();
        GroupedElement target = element;
        if (element instanceof GroupElement && !element.isStandalone()){
            target = (GroupedElement) element.getSource();
        }
        bringToForeground(target, reuseWindow);
    }

    @Override
    protected void finish() throws StateflowLookupException {
        String path = StateflowMergeScripts.resolveTransition(simulinkContext, getPath(), element);
        String altPath = titleFromPath(path);
        raiseWindow(path, altPath);
        if (altPath != null){
            focusWindow(altPath);
        }
    }
}
