/*
 * Base for handlers that show Stateflow objects. Subclasses resolve a command path from getPath
 * and run it through raiseWindow and focusWindow, then call bringToForeground to find the window
 * whose title matches the object. buildPath and its helpers predict that title by walking from the
 * object's container up the parent chain to the enclosing chart. They pick an editor prefix from
 * the feature flags the connection reports and join state names with dots or slashes. Each
 * successful search stores its match in the inherited windowHandle, so the last successful search
 * decides which window is placed.
 */
package jaltalio;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.garravik.product.simmerge.AppUtils;

public abstract class StateflowWindowHandler extends WindowPlacer {
    private static Logger logger = LoggerFactory.getLogger(StateflowWindowHandler.class);

    public StateflowWindowHandler(DiffInput context) {
        super(context);
    }

    /**
     * Maps the model's window title to the model path that the StateflowMergeScripts resolve
     * methods take as their base.
     */
    protected String getPath() {
        String windowName = windowTitle();
        return simulinkContext.resolveModelPath(windowName);
    }

    /**
     * Predicts a window title as prefix, space, baseWindow, slash, the element label and any state
     * suffix. For example, a plain chart labelled c in model m yields "Stateflow (chart) m/c".
     * AtomicUnit and MatlabFunctionState have their own builders.
     */
    private String buildPath(String baseWindow, GroupedElement subsystem, boolean reuse) {
        String childName = StateflowMergeScripts.elementLabel(subsystem);
        String chartPartName = null;
        boolean inChart = false;
        if (subsystem instanceof AtomicUnit){
            return buildChartPath(baseWindow, childName, (AtomicUnit) subsystem);
        }
        if (subsystem instanceof MatlabFunctionState){
            return buildMatlabFunctionPath(baseWindow, childName, (MatlabFunctionState) subsystem);
        }
        LinkedList<String> stateList = new LinkedList<>();
        ModelElement e = getContainer(subsystem);
        if (subsystem instanceof TruthTableState){
            // A truth table goes through the chart walk only when its container is a ChartState
            // flagged as a truth table; any other container uses buildTruthTablePath.
            if (!(e instanceof ChartState)){
                return buildTruthTablePath(baseWindow, childName, (TruthTableState) subsystem);
            }
            ChartState container = (ChartState) e;
            if (!container.isTruthTable()){
                return buildTruthTablePath(baseWindow, childName, (TruthTableState) subsystem);
            }
        }
        // Walks up from the container. The first ChartState ends the walk and sets the prefix only
        // if no state below it already did.
        while (e != null){
            if (e instanceof ChartState){
                ChartState cs = (ChartState) e;
                if (chartPartName == null){
                    // The editor variant is checked in order: MATLAB_EDITOR, then
                    // MATLAB_FUNCTION_BLOCK_EDITOR, then the embedded editor as the fallback.
                    if (cs.isMatlabFunction()){//MATLAB_FUNCTION
                        if (simulinkContext.isFeatureAvailable(FeatureFlag.MATLAB_EDITOR)) {
                            chartPartName = "Editor - Block:";
                        } else if (simulinkContext.isFeatureAvailable(FeatureFlag.MATLAB_FUNCTION_BLOCK_EDITOR)){
                            chartPartName = "MATLAB Function Block Editor - Block:";
                        } else {
                            chartPartName = "Embedded MATLAB Editor - Block:";
                        }
                    } else if (cs.isTruthTable() || cs.isEventTable()) {
                        chartPartName = "Block:";
                    } else {
                        chartPartName = "Stateflow";
                    }
                }
                break;
            } else if (e instanceof AtomicUnit){
                AtomicUnit au = (AtomicUnit) e;
                // An AtomicUnit ancestor contributes a full chart title from buildChartPath, put
                // in front of the suffix built so far.
                stateList.addFirst(buildChartPath(baseWindow, childName, au));
            } else if (e instanceof AbstractState){
                AbstractState abstractState = (AbstractState) e;
                // With HIERARCHICAL_PATHS, every state from the first subchart upward is added
                // with a leading dot. Without it, only subchart states are added, each with a
                // leading slash; subcharts Q inside P, met Q first, give "/P/Q". A
                // SimulinkFunctionState never counts as a subchart here.
                if (simulinkContext.isFeatureEnabled(FeatureFlag.HIERARCHICAL_PATHS)){
                    //dots inside path
                    if (!inChart){
                        if (abstractState.isSubchart() && !(abstractState instanceof SimulinkFunctionState)){
                            inChart = true;
                        }
                    }
                    if (inChart){
                        stateList.addFirst(StateflowMergeScripts.stripNonIdentifier(abstractState.getName()));
                        stateList.addFirst(".");
                    }
                } else if (abstractState.isSubchart() && !(abstractState instanceof SimulinkFunctionState)){
                    inChart = true;//at least subchart
                    stateList.addFirst(StateflowMergeScripts.stripNonIdentifier(abstractState.getName()));
                    stateList.addFirst("/");
                }
                // The first TruthTableState or EML FunctionState met on the way up sets the
                // prefix, and nothing above it can override it.
                if (chartPartName == null){
                    if (abstractState instanceof TruthTableState){
                        chartPartName = "Stateflow (truth table)";
                    } else if ((abstractState instanceof FunctionState) && ((FunctionState) abstractState).isEml()){
                        if (simulinkContext.isFeatureAvailable(FeatureFlag.MATLAB_EDITOR)){
                            chartPartName = "Editor - Stateflow (MATLAB Function)";
                        } else if (simulinkContext.isFeatureAvailable(FeatureFlag.MATLAB_FUNCTION_BLOCK_EDITOR)) {
                            chartPartName = "MATLAB Function Block Editor - Stateflow (MATLAB Function)";
                        } else {
                            chartPartName = "Embedded MATLAB Editor - Stateflow (Embedded MATLAB)";
                        }
                    }
                }
            } else {//error
                // An unexpected ancestor type is only logged; the walk continues with its parent.
                logger.error("Invalid Stateflow element ancestor: " + e.getKind());
            }
            //parent:
            e = e.getParent();
        }
        // Only the plain Stateflow prefix gets a suffix: "(subchart)" if a subchart state was
        // passed on the way up, else "(chart)".
        if ("Stateflow".equals(chartPartName)){
            chartPartName = chartPartName + " (" + (inChart?"subchart":"chart") + ")";
        }
        StringBuilder sbm = new StringBuilder();

        for (String s : stateList){
            sbm.append(s);
        }
        String mids = sbm.length() > 0 ? sbm.toString() : "";
        StringBuilder title = new StringBuilder();
        title.append(chartPartName == null ? "" : chartPartName);
        title.append(" ");
        title.append(baseWindow);
        title.append("/");
        title.append(childName);
        if (!mids.equals("")) {
            title.append(mids);
        }
        return title.toString();

    }

    /**
     * Title for a truth table in its own window: "Stateflow (truth table)", a space,
     * baseWindow/childName, then ancestor state names. Unlike buildPath, every AbstractState
     * ancestor is added with a leading dot, whatever its subchart flag or HIERARCHICAL_PATHS; a
     * state F inside G gives ".G.F".
     */
    private String buildTruthTablePath(String baseWindow, String childName, TruthTableState subsystem) {
        StringBuilder title = new StringBuilder();
        StringBuilder statePath = new StringBuilder();
        title.append("Stateflow (truth table)");
        ModelElement e = getContainer(subsystem);
        // Stops at the first ChartState or at the top of the tree, so the chart's own name is
        // never part of the suffix.
        while (e != null && !(e instanceof ChartState)) {
            if (e instanceof AtomicUnit) {
                AtomicUnit atomicUnit = (AtomicUnit) e;
                statePath.insert(0, buildChartPath(baseWindow, childName, atomicUnit));
            } else if (e instanceof AbstractState) {
                statePath.insert(0, StateflowMergeScripts.stripNonIdentifier(((AbstractState) e).getName()));
                statePath.insert(0, ".");
            } else { //error
                logger.error("Invalid Stateflow element ancestor: " + e.getKind());
            }
            //parent:
            e = e.getParent();
        }
        title.append(" ");
        title.append(baseWindow);
        title.append("/");
        title.append(childName);
        title.append(statePath);
        return title.toString();
    }

    /**
     * Same ancestor walk as buildTruthTablePath, but the prefix names the MATLAB editor the
     * connection supports, checked in the same order as in buildPath.
     */
    private String buildMatlabFunctionPath(String baseWindow, String childName, MatlabFunctionState subsystem) {
        StringBuilder statePath = new StringBuilder();
        StringBuilder title = new StringBuilder();
        String editorPrefix = "";
        if (simulinkContext.isFeatureAvailable(FeatureFlag.MATLAB_EDITOR)) {
            editorPrefix = "Editor - Stateflow (MATLAB Function)";
        } else if (simulinkContext.isFeatureAvailable(FeatureFlag.MATLAB_FUNCTION_BLOCK_EDITOR)) {
            editorPrefix = "MATLAB Function Block Editor - Stateflow (MATLAB Function)";
        } else {
            editorPrefix = "Embedded MATLAB Editor - Stateflow (Embedded MATLAB)";
        }
        ModelElement e = getContainer(subsystem);
        while (e != null && !(e instanceof ChartState)) {
            if (e instanceof AtomicUnit) {
                AtomicUnit atomicUnit = (AtomicUnit) e;
                statePath.insert(0, buildChartPath(baseWindow, childName, atomicUnit));
            } else if (e instanceof AbstractState) {
                statePath.insert(0, StateflowMergeScripts.stripNonIdentifier(((AbstractState) e).getName()));
                statePath.insert(0, ".");
            } else { //error
                logger.error("Invalid Stateflow element ancestor: " + e.getKind());
            }
            //parent:
            e = e.getParent();
        }
        title.append(editorPrefix);
        title.append(" ");
        title.append(baseWindow);
        title.append("/");
        title.append(childName);
        title.append(statePath);
        return title.toString();
    }

    /**
     * Title for an atomic unit: "Stateflow", then " <link>" if isAtomic, then " (chart) ",
     * baseWindow/childName/, then either the owner's name under HIERARCHICAL_PATHS or
     * buildChartSubpath. For example, base m, label c, not atomic and subpath S/U give "Stateflow
     * (chart) m/c/S/U".
     */
    private String buildChartPath(String baseWindow, String childName, AtomicUnit subsystem) {
        StringBuilder title = new StringBuilder();
        title.append("Stateflow");
        if (subsystem.isAtomic()) {
            title.append(" <link>");
        }
        title.append(" (chart) ");
        title.append(baseWindow);
        title.append("/");
        title.append(childName);
        title.append("/");
        if (simulinkContext.isFeatureEnabled(FeatureFlag.HIERARCHICAL_PATHS)) {
            title.append(subsystem.getOwner().getName());
        } else {
            title.append(buildChartSubpath(subsystem));
        }
        return title.toString();
    }

    /**
     * Path of unit inside its chart: the names of its subchart ancestors below the chart,
     * outermost first, each followed by a slash, then the unit's own name.
     */
    private String buildChartSubpath(AtomicUnit unit) {
        final ChartState parent = unit.getChart();
        ModelElement e = unit.getParent();
        StringBuilder subpath = new StringBuilder();

        // Compares by identity, so the loop ends only on reaching the exact object getChart
        // returned; unit must lie under that chart.
        while (e != parent) {
            if (e instanceof AbstractState) {
                AbstractState abstractState = (AbstractState) e;
                if (abstractState.isSubchart()) {
                    subpath.insert(0, "/");
                    subpath.insert(0, StateflowMergeScripts.stripNonIdentifier(abstractState.getName()));
                }
            }
            //parent:
            e = e.getParent();
        }

        subpath.append(unit.getName());
        return subpath.toString();
    }

    //element whose window shows the given element: the element itself or its parent
    private ModelElement getContainer(GroupedElement subsystem) {
        if (subsystem instanceof ChartState) {
            return subsystem;
        } else if (subsystem instanceof TruthTableState && !((TruthTableState) subsystem).isTruthTableInChart()){
            return subsystem;
        } else if (subsystem instanceof FunctionState) {
            FunctionState fs = (FunctionState) subsystem;
            if (fs.isEml()) {
                if (fs.isInTruthTableChart()) {
                    return fs.getParent();
                } else {
                    return subsystem;
                }
            } else {
                if (fs.isSubchart()) {
                    return subsystem;
                } else {
                    return subsystem.getParent();
                }
            }
        } else if ((subsystem instanceof ChartState2 || subsystem instanceof BoxNode) && ((AbstractState) subsystem).isSubchart()) {
            return subsystem;
        }
        return subsystem.getParent();
    }

    /**
     * Waits 400 ms before searching. A failed search is logged as a warning and returned as false,
     * not thrown.
     */
    protected boolean bringToForeground(GroupedElement element, boolean reuseWindow) {
        AppUtils.sleepMillis(400);
        boolean res = tryFocus(element, reuseWindow);
        if (!res) {
            logger.warn("Could not bring window to foreground for object: " + StateflowMergeScripts.buildStateflowPath(element));
        }
        return res;
    }

    protected String titleFromPath(String path) {
        return StateflowMergeScripts.ungroupAncestors(simulinkContext, path);
    }

    /**
     * With a title, runs the command, waits 300 ms, restores grouping on altPath and recomputes
     * altPath. With attemptCount 1 the body runs once and the 25 ms pause is skipped. The
     * recomputed altPath stays local, so callers that call focusWindow afterwards use their own
     * title. Interrupted waits are logged and the steps continue.
     */
    protected void raiseWindow(String path, String altPath) {
        if (altPath != null) {
            int attemptCount = 1;
            long sleepTime = 300;
            long SLEEP_PERIOD = 25;
            for (int i = 1; i <= attemptCount; i++) {
                simulinkContext.runCommand(path);
                try {
                    Thread.sleep(sleepTime);
                } catch (InterruptedException e) {
                    logger.error("", e);
                }
                focusWindow(altPath);
                if (i < attemptCount) {
                    try {
                        Thread.sleep(SLEEP_PERIOD);
                    } catch (InterruptedException e) {
                        logger.error("", e);
                    }
                }
                altPath = titleFromPath(path);
            }
        } else {
            simulinkContext.runCommand(path);
        }
    }

    protected void focusWindow(String altPath) {
        StateflowMergeScripts.restoreGrouping(simulinkContext, altPath);
    }

    /**
     * Searches for the title predicted from the model window title and, if none matches, retries
     * with that title lower-cased. The list of open titles is read once for both tries.
     */
    private boolean tryFocus(GroupedElement element, boolean reuseWindow) {
        String windowName = windowTitle();
        String cand = buildPath(windowName, element, reuseWindow);
        //search for it
        List<String> titleList = WindowManager.getWindowTitles();
        boolean result = findWindowByTitles(titleList, cand);
        if (!result) {
            //second attempt
            String lower = windowName.toLowerCase();
            cand = buildPath(lower, element, reuseWindow);
            result = findWindowByTitles(titleList, cand);
        }
        return result;
    }

    /**
     * Looks for a window titled "Ports and Data Manager (<model title>/<element label>)". Returns
     * false and keeps the old handle when none is found.
     */
    protected boolean showPortsManager(GroupedElement element) {
        String portPart = StateflowMergeScripts.elementLabel(element);
        StringBuilder title = new StringBuilder();
        title.append("Ports and Data Manager");
        title.append(" (");
        title.append(windowTitle());
        title.append("/");
        title.append(portPart);
        title.append(")");
        String cand = title.toString();
        //search for it
        List<String> titleList = WindowManager.getWindowTitles();
        WindowHandle ch = findWindow(titleList, cand, WindowFocusCheck.PORTS_MANAGER);
        if (ch == null){
            return false;
        }
        windowHandle = ch;
        return true;
    }

    /**
     * Same search for a window titled "Model Explorer", with its own focus check.
     */
    protected boolean showModelExplorer(){
        String cand = "Model Explorer";
        //search for it
        List<String> titleList = WindowManager.getWindowTitles();
        WindowHandle ch = findWindow(titleList, cand, WindowFocusCheck.MODEL_EXPLORER);
        if (ch == null){
            return false;
        }
        windowHandle = ch;
        return true;
    }

    /**
     * Tries four forms in order: s as given, then trimmed s followed by " - Simulink", " *" or " *
     * - Simulink". The first match is stored; for example, "Stateflow (chart) m/c" also finds
     * "Stateflow (chart) m/c * - Simulink".
     */
    private boolean findWindowByTitles(List<String> titleList, String s) {
        List<String> candidates = new ArrayList<String>();
        candidates.add(s);
        candidates.add(s.trim() + " - Simulink");
        candidates.add(s.trim() + " *");
        candidates.add(s.trim() + " * - Simulink");
        WindowHandle ch = null;
        for (String cand : candidates) {
            ch = findWindow(titleList, cand, WindowFocusCheck.TITLE_VARIANTS);
            if (ch != null) {
                windowHandle = ch;
                return true;
            }
        }
        return false;
    }
}
