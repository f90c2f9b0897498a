/*
 * Builds MATLAB script fragments and runs them through a MatlabConnection2 to find the Stateflow
 * object that matches an element of the in-memory model. The result is a fixed-named MATLAB
 * workspace variable that later scripts can use. Most resolve methods first resolve the element's
 * container through resolveElement, which recurses up to the chart or machine. They then build a
 * quoted path from the chart name, the chart block label and the ancestor labels, run a find call
 * into a variable, and count the matches. When more than one object matches, they pick one by
 * position, midpoint or destination. Names such as simmerge_chart and simmerge_astate are reused,
 * so a returned name only holds its object until the next call that writes the same name.
 * Model-editing helpers (function prefixing, junction annotation) wrap their edits in
 * ungroupAncestors and restoreGrouping.
 */
package jaltalio;

import java.nio.charset.Charset;
import java.text.CharacterIterator;
import java.text.StringCharacterIterator;
import java.util.LinkedList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class StateflowMergeScripts
{

    final static Logger log = LoggerFactory.getLogger(StateflowMergeScripts.class);

    /**
     * Chart classes that resolveChart tries in this order. The search stops at the first class
     * that yields any match, so a chart found under an earlier class never reaches the later ones.
     */
    public static final String[] chartTypes = {
            "Stateflow.Chart",
            "Stateflow.TruthTableChart",
            "Stateflow.EMChart",
            "Stateflow.StateTransitionTableChart",
    };

    /**
     * Returns a MATLAB expression that can be used in scripts to refer to a Stateflow element.
     * For this method the <code>state</code> must be a {@link ChartState2}
     * @param matlabSrv MATLAB server connection
     * @param chartName unique name of the chart
     * @param state the state to resolve
     */
    public static String resolveStateLabel(MatlabConnection2 matlabSrv, String chartName, ChartState2 state) throws StateflowLookupException
    {
        // The label string is matched against the LabelString property. A SID match, when the
        // state has one, takes precedence over this (see resolveAbstractState).
        return resolveAbstractState(matlabSrv, chartName, state, "LabelString");
    }

    /**
     * Returns a MATLAB expression that can be used in scripts to refer to a Stateflow element.
     * For this method the <code>state</code> must be a {@link SimulinkBasedState}
     * @param matlabSrv MATLAB server connection
     * @param chartName unique name of the chart
     * @param state the state to resolve
     */
    public static String resolveSimulinkStateName(MatlabConnection2 matlabSrv, String chartName, SimulinkBasedState state) throws StateflowLookupException
    {
        // The same SID-then-label search as for states, but the label text is compared with the
        // Name property, and the type is Stateflow.SimulinkBasedState.
        return resolveAbstractState(matlabSrv, chartName, state, "Name");
    }

    /**
     * Returns a MATLAB expression that can be used in scripts to refer to a Stateflow element.
     * For this method the <code>box</code> must be a {@link BoxNode}
     * @param matlabSrv MATLAB server connection
     * @param chartName unique name of the chart
     * @param box the box to resolve
     */
    public static String resolveBoxLabel(MatlabConnection2 matlabSrv, String chartName, BoxNode box) throws StateflowLookupException
    {
        // Boxes share the abstract-state search; stateTypeName picks Stateflow.AtomicBox or
        // Stateflow.Box depending on the node's class.
        return resolveAbstractState(matlabSrv, chartName, box, "LabelString");
    }

    /**
     * Finds a function by its Name inside the already resolved chart. There is no SID lookup here.
     * Several matches with the same name and path are told apart by the function's stored
     * position.
     */
    public static String resolveFunction(MatlabConnection2 matlabSrv, String chartName, FunctionState function) throws StateflowLookupException
    {
        final String var = "simmerge_function";
        final String path = elementPath(chartName, function);
        final String name = toScriptName(function.getName());

        // Resolving the chart first fills the chart variable that the find call below searches
        // under. It also overwrites any earlier simmerge_chart value.
        final String chartVar = resolveElement(matlabSrv, chartName, function.getChart());

        // stateTypeName decides between Stateflow.EMFunction, Stateflow.SLFunction and
        // Stateflow.Function, so the class filter follows the function's flags.
        matlabSrv.findByProperty(var, chartVar, stateTypeName(function), path, "Name", name, function.getCharset());
        final int n = countObjects(matlabSrv, var);
        if (n==1)
            return var;

        if (n>1)
            return findStateByPosition(matlabSrv, var, function.getPosition().getValue());

        // Zero matches reaches this point; both one match and several matches return earlier.
        throw new StateflowLookupException("No Stateflow.Function found by given path and name. Path = "+path+" Name = "+name);
    }

    /**
     * Works like resolveFunction with its own result variable, so a resolved function and a
     * resolved truth table can be held at the same time.
     */
    public static String resolveTruthTable(MatlabConnection2 matlabSrv, String chartName, TruthTableState function) throws StateflowLookupException
    {
        final String var = "simmerge_truthtable";
        final String path = elementPath(chartName, function);
        final String name = toScriptName(function.getName());

        final String chartVar = resolveElement(matlabSrv, chartName, function.getChart());

        matlabSrv.findByProperty(var, chartVar, stateTypeName(function), path, "Name", name, function.getCharset());
        final int n = countObjects(matlabSrv, var);
        if (n==1)
            return var;

        if (n>1)
            return findStateByPosition(matlabSrv, var, function.getPosition().getValue());

        throw new StateflowLookupException("No Stateflow.TruthTable found by given path and name. Path = "+path+" Name = "+name);
    }

    /**
     * Generates and executes MATLAB script code that resolves Stateflow element based on its text.
     * For this method the <code>note</code> must be a {@link NoteNode}
     * @param matlabSrv MATLAB server connection
     * @param chartName unique name of the chart
     * @param note the note object to resolve
     */
    public static String resolveNoteText(MatlabConnection2 matlabSrv, String chartName, NoteNode note) throws StateflowLookupException
    {
        // The note's label text is compared with the note's Text property rather than with a name.
        return resolveAbstractState(matlabSrv, chartName, note, "Text");
    }

    /**
     * Generates and executes MATLAB script code that resolves a Stateflow junction by its path,
     * falling back to its position when several junctions match.
     * @param matlabSrv MATLAB server connection
     * @param chartName unique name of the chart
     * @param junction junction object to resolve
     */
    public static String resolveJunction(MatlabConnection2 matlabSrv, String chartName, JunctionNode junction) throws StateflowLookupException
    {
        // Labeled junctions are searched by name. All others are searched by their junction kind
        // (HISTORY or CONNECTIVE), and junctionTypeName throws for any other subclass.
        final String var = "simmerge_junction";
        final String ancestorVar = resolveElement(matlabSrv, chartName, junction.getChart());
        final String path = junctionPath(chartName, junction);
        if  (junction instanceof LabeledJunctionNode){
            final String name = toScriptName(((LabeledJunctionNode)junction).getName());
            matlabSrv.findByName(var, ancestorVar, name, path, junction.getCharset());
        }else{
            final String stateType = junctionTypeName(junction);
            matlabSrv.findByType(var, ancestorVar, stateType, path, junction.getCharset());
        }
        final int n = countObjects(matlabSrv, var);
        if (n==1)
            return var;

        // Ties are broken by center and radius; the junction position query reads those, not a
        // rectangle.
        if (n>1)
            return findJunctionByPosition(matlabSrv, var, junction.getPosition().getValue());

        throw new StateflowLookupException("No junctions found by given path. Junction path = "+path);
    }

    /**
     * Ports are found by name under the resolved chart. Ties use the junction-style center and
     * radius query, so a port's stored position must be in that form.
     */
    public static String resolvePort(MatlabConnection2 matlabSrv, String chartName, PortState port) throws StateflowLookupException
    {
        final String var = "simmerge_port";
        final String ancestorVar = resolveElement(matlabSrv, chartName, port.getChart());
        final String path = elementPath(chartName, port);
        final String name = toScriptName(port.getName());
        matlabSrv.findByName(var, ancestorVar, name, path, port.getCharset());

        final int n = countObjects(matlabSrv, var);
        if (n==1)
            return var;

        if (n>1)
            return findPortByPosition(matlabSrv, var, port.getPosition().getValue());

        throw new StateflowLookupException("No ports found by given path and name. Port path = "+path+" Port name = "+name);

    }

    /**
     * Finds a transition by its path, its escaped source label and the last two
     * source-intersection coordinates. When several match, it picks one by midpoint, or by
     * destination position if the node has no midpoint.
     */
    public static String resolveTransition(MatlabConnection2 matlabSrv, String chartName, ChartNode chartNode) throws StateflowLookupException
    {
        final String var = "simmerge_tns";

        final String intersection;
        if (!chartNode.isStandalone() && (chartNode instanceof GroupElement))
            intersection = sourceIntersection(((GroupElement)chartNode).getInnerNode());
        else
            intersection = sourceIntersection(chartNode);
        final String path = elementPath(chartName, chartNode);
        // The feature flag decides whether a missing source label becomes an empty literal or '?'.
        // The connection must match the MATLAB-side convention for unlabeled transitions.
        final String label = transitionSourceLabel(chartNode, matlabSrv.getFeatureFlag() );

        final String ancestorVar = resolveElement(matlabSrv, chartName, chartNode.getChart());
        matlabSrv.findTransition(var, ancestorVar, path, label, intersection, chartNode.getCharset());
        final int n = countObjects(matlabSrv, var);
        if (n==1)
            return var;
        // The zero case is checked before tie-breaking. A midpoint or destination search over an
        // empty list would only fail later with a less specific message.
        if (n==0)
            throw new StateflowLookupException("No 'transition' found by given path and name. Path = "+path+" Name = "+label);

        final Attribute midPointAttribute = (chartNode instanceof GroupElement)? ((GroupElement)chartNode).getInnerNode().getMidPoint() : chartNode.getMidPoint();
        if (midPointAttribute!=null)
            return findTransitionByMidpoint(matlabSrv, var, midPointAttribute.getValue());
        else
            return findTransitionByDestination(matlabSrv, chartNode, var);

    }

    /**
     * Identical to resolveTransition except that the find uses the caller's charset instead of the
     * node's own, and the zero-match message omits the path.
     */
    public static String resolveTransitionInCharset(MatlabConnection2 matlabSrv, String chartName, ChartNode chartNode, Charset charset) throws StateflowLookupException
    {
        final String var = "simmerge_tns";

        final String intersection;
        if (!chartNode.isStandalone() && (chartNode instanceof GroupElement))
            intersection = sourceIntersection(((GroupElement)chartNode).getInnerNode());
        else
            intersection = sourceIntersection(chartNode);
        final String path = elementPath(chartName, chartNode);
        final String label = transitionSourceLabel(chartNode, matlabSrv.getFeatureFlag() );

        final String ancestorVar = resolveElement(matlabSrv, chartName, chartNode.getChart());
        matlabSrv.findTransition(var, ancestorVar, path, label, intersection, charset);
        final int n = countObjects(matlabSrv, var);
        if (n==1)
            return var;

        if (n>1){
            final Attribute midPointAttribute = (chartNode instanceof GroupElement)? ((GroupElement)chartNode).getInnerNode().getMidPoint() : chartNode.getMidPoint();
            if (midPointAttribute!=null)
                return findTransitionByMidpoint(matlabSrv, var, midPointAttribute.getValue());
            else
                return findTransitionByDestination(matlabSrv, chartNode, var);
        }
        throw new StateflowLookupException("No 'transition' found by given path and name. Name = "+label);

    }

    /**
     * Assigns the Stateflow root to simmerge_sfroot and searches it for a machine of the given
     * name. Anything other than exactly one match is an error, so duplicate machine names cannot
     * be told apart here.
     */
    public static String resolveMachine(MatlabConnection2 matlabSrv, String machineName) throws StateflowLookupException
    {
        final String rootVar = "simmerge_sfroot";
        final String machineVar = "simmerge_machine";

        matlabSrv.assignRoot(rootVar);

        matlabSrv.findMachine(machineVar, rootVar, machineName);
        final int n = countObjects(matlabSrv, machineVar);
        if (n!=1)
            throw new StateflowLookupException("Multiple or no machine found. Machine name = "+machineName);

        return machineVar;
    }

    /**
     * Tries each entry of chartTypes until a find returns at least one object. Ties are not
     * broken: two charts with the same path under the first matching class cause an exception.
     * Example: if Stateflow.Chart finds nothing and Stateflow.TruthTableChart finds one, the loop
     * stops after the second try and returns simmerge_chart.
     */
    public static String resolveChart(MatlabConnection2 matlabSrv, String machineName, ChartState chart)
    {
        final String chartVar = "simmerge_chart";

        final String chartPath = chartPath(machineName, chart);

        // The root variable is assigned again here so that chart lookup works even when
        // resolveMachine has not been called first.
        matlabSrv.assignRoot("simmerge_sfroot");

        int n=0;
        for (int i=0;n==0 && i<chartTypes.length; ++i){
            matlabSrv.findChart(chartVar, "simmerge_sfroot", chartTypes[i], chartPath, chart.getCharset());
            n = countObjects(matlabSrv, chartVar);
        }

        if (n!=1)
            throw new StateflowLookupException("Multiple or no chart found. Chart path = "+chartPath);

        return chartVar;

    }

    /**
     * Data, events, messages and symbols all go through resolveNamedObject. They differ only in
     * the Stateflow class used and in whether the port fallback applies.
     */
    public static String resolveDataObject(MatlabConnection2 matlabSrv, String chartName, Data data)
    {
        return resolveNamedObject(matlabSrv, chartName, data);
    }


    public static String resolveEventObject(MatlabConnection2 matlabSrv, String chartName, Event event)
    {
        return resolveNamedObject(matlabSrv, chartName, event);
    }

    public static String resolveMessageObject(MatlabConnection2 matlabSrv, String chartName, Message2 msg)
    {
        return resolveNamedObject(matlabSrv, chartName, msg);
    }

    public static String resolveSymbolObject(MatlabConnection2 matlabSrv, String chartName, SymbolNode symbol)
    {
        return resolveNamedObject(matlabSrv, chartName, symbol);
    }

    /**
     * Looks up a data, event, message or symbol by name. Objects whose parent is the SystemBlock
     * are searched under the machine, and the chart name is passed as the machine name. All others
     * are searched under their chart and path. Extra matches are only tolerated for chart-level
     * Data and Message2, which are retried by port name.
     */
    public static String resolveNamedObject(MatlabConnection2 matlabSrv, String chartName, NamedObjectNode namedObject)
    {
        final String var = "simmerge_stateflow_namedObject";

        // toScriptLiteral is used here, not toScriptName. It also splits carriage returns into
        // sprintf calls, which the other name escapers leave untouched.
        final String name = toScriptLiteral(namedObject.getName());
        final String stateType = (namedObject instanceof Event)?
                eventTypeName((Event) namedObject, matlabSrv) : namedObject.getStateflowClass();
        final String path;
        final boolean dataPort;
        final boolean isRootAncestor = namedObject.getParent() instanceof SystemBlock;
        if (isRootAncestor){
            matlabSrv.findTopLevelObject(var, resolveMachine(matlabSrv, chartName), stateType, name, namedObject.getCharset());
            dataPort = false;
            path = "Name = "+name;
        } else {
            final String ancestor = resolveElement(matlabSrv, chartName, namedObject.getChart());
            final String elemPath = elementPath(chartName, namedObject);
            matlabSrv.findNamedObject(var, ancestor, stateType, elemPath, name, namedObject.getCharset());
            // Only non-top-level Data and Message2 can fall back to a port lookup. Top-level
            // objects and events or symbols with duplicate names throw instead.
            dataPort = (namedObject instanceof Data) || (namedObject instanceof Message2);
            path = "Path = "+elemPath+", Name = "+name;
        }
        final int n = countObjects(matlabSrv, var);
        if (n==0) {
            throw new StateflowLookupException("No Stateflow object found. "+path);
        }
        if (n>1){
            if (dataPort){
                String message = "Multiple stateflow objects found. Next, will try to find data from port. "+path;
                log.info(message);
                // The cast to Component2 relies on Data and Message2 being components. The chart
                // name is passed through as resolveScopedObject's first argument.
                return resolveScopedObject(matlabSrv, chartName, (Component2)namedObject);
            }else{
                throw new StateflowLookupException("Multiple stateflow objects found. "+path);
            }
        }
        return var;
    }

    /**
     * Scans the matches in MATLAB's 1-based order and copies the first one whose center and radius
     * equal the junction's stored position into simmerge_junction_same_pos. The count is read
     * again here instead of being passed in by the caller.
     */
    private static String findJunctionByPosition(MatlabConnection2 matlabSrv, String v, AnnotationInfo junctionPos)
    {
        String resultExpr=null;
        String sameJunctionVar = "simmerge_junction_same_pos";

        log.info("Searching for junction with position: "+junctionPos.toMatlabString());

        final int start = 1;
        int stop = countObjects(matlabSrv, v);
        boolean found = false;
        for (int i=start; !found && i<=stop; ++i) {
            final String expr = v + "(" + i + ")";
            final NumericArrayValue n = queryJunctionPosition(matlabSrv, expr);
            // matchesValue compares against the stored AnnotationInfo. The query resolution
            // (integer or 4-decimal double) therefore decides how exact the match must be.
            if (n.matchesValue(junctionPos)) {
                matlabSrv.assign(sameJunctionVar, expr);
                resultExpr = sameJunctionVar;
                found = true;
            }
        }
        if (!found)throw new StateflowLookupException("Junction with given position not found.");

        return resultExpr;
    }

    /**
     * Same scan as findJunctionByPosition with its own result variable, so a matched port and a
     * matched junction do not overwrite each other.
     */
    private static String findPortByPosition(MatlabConnection2 matlabSrv, String portsVar, AnnotationInfo position)
    {
        String resultExpr=null;

        String sameJunctionVar = "simmerge_port_same_pos";

        log.info("Searching for Stateflow.Port with position: "+position.toMatlabString());

        final int start = 1;
        final int stop = countObjects(matlabSrv, portsVar);
        boolean found = false;
        for (int i=start; !found && i<=stop; ++i) {
            final String expr = portsVar + "(" + i + ")";
            final NumericArrayValue n = queryJunctionPosition(matlabSrv, expr);
            if (n.matchesValue(position)) {
                matlabSrv.assign(sameJunctionVar, expr);
                resultExpr = sameJunctionVar;
                found = true;
            }
        }
        if (!found)throw new StateflowLookupException("Stateflow.Port with given position not found.");

        return resultExpr;
    }

    /**
     * Maps junction subclasses to the kind strings passed to findByType. annotateJunction also
     * compares the result with HISTORY to choose the label offset.
     */
    private static String junctionTypeName(JunctionNode junction) throws StateflowLookupException
    {
        if (junction instanceof HistoryJunctionNode)
            return "HISTORY";
        if (junction instanceof ConnectiveJunctionNode)
            return "CONNECTIVE";
        throw new StateflowLookupException("Unknown Junction type");
    }

    private static String junctionPath(String chartName, JunctionNode junction)
    {
        return elementPath(chartName, junction);
    }

    /**
     * Returns Stateflow.Event unless the parent is an EM or truth-table chart, the server supports
     * TRIGGER_EVENTS, and the event has a trigger attribute. In that case a FUNCTION_CALL_EVENT
     * output becomes Stateflow.FunctionCall, and every other trigger, including a
     * FUNCTION_CALL_EVENT input, becomes Stateflow.Trigger.
     */
    private static String eventTypeName(Event event, MatlabConnection2 matlabSrv)
    {
        String evType = "Stateflow.Event";

        if (event.getParent() instanceof ChartState) {
            ChartState corrChart = (ChartState) event.getParent();
            if ((corrChart.isEmChart() || corrChart.isTruthTable()) && matlabSrv.supports(FeatureFlag.TRIGGER_EVENTS)) {
                String chrtTrig = event.getAttributeValue("trigger");
                if (chrtTrig!=null) {
                    if ("FUNCTION_CALL_EVENT".equals(chrtTrig)){
                        if (event.isOutput() )
                            evType = "Stateflow.FunctionCall";
                        else
                            evType = "Stateflow.Trigger";
                    }else{
                        evType = "Stateflow.Trigger";
                    }
                }
            }
        }
        return evType;
    }

    /**
     * Resolves an abstract state by its SID or, failing that, by path and the given name property.
     * @param nameProperty the property holding the name to match
     */
    private static String resolveAbstractState(MatlabConnection2 matlabSrv, String chartName, AbstractState state, String nameProperty) throws StateflowLookupException
    {
        // Shared by the state, Simulink-based state, box and note resolvers. Because they all
        // write simmerge_astate, resolving a nested container overwrites an outer result held in
        // that variable.
        final String var = "simmerge_astate";

        final String path = elementPath(chartName, state);

        final String chartVar = resolveElement(matlabSrv, chartName, state.getChart());
        // A SID of 0 skips the SID search. A SID search that returns zero or several objects also
        // falls through to the property search below.
        if (state.getSid()!=0){
            final int sid = state.getSid();
            matlabSrv.findBySid( var, chartVar, stateTypeName(state), path, sid, state.getCharset() );
            final int n0 = countObjects(matlabSrv, var);
            if (n0==1)
                return var;
            //otherwise fall back to searching by name and path
        }

        // The value always comes from the label string, even when nameProperty is Name or Text;
        // only the MATLAB property it is compared with changes.
        final String name = quoteStateName(state);
        matlabSrv.findByProperty(var, chartVar, stateTypeName(state), path, nameProperty, name, state.getCharset());
        final int n = countObjects(matlabSrv, var);
        if (n==1)
            return var;
        if (n>1){
            return findStateByPosition(matlabSrv, var, state.getPosition().getValue());
        }
        throw new StateflowLookupException("No stateflow element found by given path and name. Path = "+path+" Name = "+name);
    }

    /**
     * Returns label of the given Stateflow element, with line breaks and tabs replaced by spaces.
     * @param elem Stateflow element
     */
    public static String elementLabel(GroupedElement elem)
    {
        // Uses the label of the chart's block, not of the element itself, and flattens newlines
        // and tabs to spaces without escaping quotes. escapedLabel adds the quote doubling needed
        // inside scripts.
        ModelElement labelSource = (ModelElement) elem.getChart().getBlock();
        return ModelUtils.labelPainter(labelSource).paint(false).replaceAll("\\n", " ").replaceAll("\\t", " ");
    }

    /**
     * Converts a string into a character array literal expression that can be used in MATLAB scripts.
     * @param str string expression
     */
    private static String toScriptLiteral(String str)
    {
        // Doubling quotes must happen first: the later replacements insert their own quotes, which
        // must not be doubled. Example: a'b, newline, c becomes ['a''b', sprintf('\n'), 'c'],
        // which MATLAB concatenates back into the original text.
        String escapedStr = str.replaceAll( "'","''" ).
                replaceAll( "\\r","', sprintf(\'\\\\r\'), '"). //carriage returns
                replaceAll( "\\n","', sprintf(\'\\\\n\'), '"). //line feeds
                replaceAll( "\\t","', sprintf(\'\\\\t\'), '");//tabs
        return "['" + escapedStr + "']";
    }

    private static String chartPath(String machineName, ChartState chart)
    {
        // Only the chart's display name is escaped; machineName is inserted as given. Example:
        // machine m and chart named Chart 1 on two lines give ['m/Chart', sprintf('\n'), '1'].
        String name = chart.getDisplayName().replaceAll( "'","''" ). //escape quotes
                replaceAll( "\\n","', sprintf(\'\\\\n\'), '"). //end of lines
                replaceAll( "\\t","', sprintf(\'\\\\t\'), '");//tabs
        return "['"+machineName+"/"+name+"']";
    }

    /**
     * Every path passed to the find calls comes from here with includeSelfLabel set, so the
     * element's own label is never part of its search path.
     */
    private static String elementPath(String chartName, GroupedElement elem)
    {
        return buildElementPath(chartName, elem, true);
    }

    /**
     * Build a path in the Stateflow containment hierarchy.
     * @param root name of the model object that contains this element.
     * @param elem the element, note that with <code>includeSelfLabel</code> set this element is not included to the path!
     */
    private static String buildElementPath(String root, GroupedElement elem, boolean includeSelfLabel)
    {
        // The second path segment is the escaped label of the chart's block, not of the element,
        // because escapedLabel reads elem.getChart().getBlock().
        final String selfLabel = escapedLabel(elem);
        final String childPath = ancestorPath(elem, includeSelfLabel);

        StringBuilder path = new StringBuilder();
        path.append("['");
        path.append(root);
        path.append("/");
        path.append(selfLabel);
        // An element that sits directly in its chart has an empty ancestor path. This check keeps
        // a trailing slash out of the result. Example: root m, chart label Chart, ancestor state
        // On gives ['m/Chart/On']; with no ancestors it gives ['m/Chart'].
        if (!childPath.equals("")){
            path.append("/");
            path.append(childPath);
        }
        path.append("']");

        return path.toString();
    }

    /**
     * Builds a path of node labels from the Stateflow element 'element' to the corresponding Simulink element.
     * @param element the Stateflow element from which the path building should start
     * @return path in node labels. Example: A/B/C_1
     */
    public static String buildStateflowPath(GroupedElement element)
    {
        // Unlike ancestorPath, this walk starts at the element itself, so its own label is the
        // last segment. Example: state B inside state A in chart C under block path m/sub gives
        // m/sub/C/A/B.
        String path = "";
        if (element.getChart()!=null) {
            path += element.getSystem().getBlock().getPath() + "/" + element.getChart().getDisplayName().replaceAll("\\n", " ");
        } else {
            path += element.getSystem().getModel().root.getName();
        }
        LinkedList<String> ancestors = new LinkedList<String>();

        ModelElement current = element;

        do{
            // The walk stops at the first ChartState or SystemBlock. Passing a chart itself
            // therefore yields only the prefix.
            if (current instanceof ChartState || current instanceof SystemBlock )
                break;
            if (current instanceof FunctionState || current instanceof TruthTableState){
                ancestors.addFirst(current.getName());
            }else if (current instanceof NoteNode){
                // Notes contribute their model path rather than their text, which can span several
                // lines.
                ancestors.addFirst(current.getPath());
            } else if (current instanceof AbstractState) {
                Attribute labelAttr = ((AbstractState)current).getLabelString();
                String shortLabel = stripNonIdentifier(labelAttr.getValue().getText());
                ancestors.addFirst(shortLabel);
            }else {
                //unexpected element class
                ancestors.addFirst(element.getPath());
            }
        }while( (current=current.getParent())!=null );

        StringBuilder pathBuilder = new StringBuilder();
        for (String asc : ancestors) {
            pathBuilder.append(asc);
            pathBuilder.append("/");
        }
        // With no segments, the prefix is returned as is, so no slash is left dangling.
        if (pathBuilder.length()==0)
            return path;
        return path+"/"+pathBuilder.deleteCharAt(pathBuilder.length() - 1).toString();
    }

    /**
     * Returns label escaped for use in MATLAB scripts.
     */
    private static String escapedLabel(GroupedElement elem)
    {
        // Quotes are doubled for MATLAB char literals. Newlines and tabs become spaces instead of
        // sprintf pieces, so the label stays on one line inside the path.
        ModelElement labelSource = (ModelElement) elem.getChart().getBlock();

        return ModelUtils.labelPainter(labelSource).paint(false).
                replaceAll("\'", "\'\'").
                replaceAll("\\n", " ").
                replaceAll("\\t", " ");
    }

    /**
     * Builds a path through the containment hierarchy from the Stateflow element the closest Stateflow.Chart ancestor.
     */
    private static String ancestorPath(GroupedElement elem, boolean includeSelf)
    {
        LinkedList<String> ancestors = new LinkedList<String>();

        // With includeSelf true, the element is skipped and collection starts at its parent, which
        // matches the note in buildElementPath's Javadoc.
        ModelElement current = includeSelf ? elem.getParent() : elem;

        do{
            // The null check also covers elements with no parent. Reaching the chart ends the
            // walk, because the chart already appears through the block label.
            if (current == null || current instanceof ChartState)
                break;
            if (current instanceof FunctionState || current instanceof TruthTableState){
                ancestors.addFirst(current.getName());
            } else if (current instanceof AbstractState) {
                Attribute labelAttr = ((AbstractState)current).getLabelString();
                String shortLabel = stripNonIdentifier(labelAttr.getValue().getText());
                ancestors.addFirst(shortLabel);
            }else {
                //unexpected element class
                log.error("Invalid Stateflow element ancestor: "+current.getElementType());
            }
        }while( (current=current.getParent())!=null );

        StringBuilder pathBuilder = new StringBuilder();
        for (String asc : ancestors) {
            pathBuilder.append(asc);
            pathBuilder.append("/");
        }
        // Segments were added at the front while walking upward, so they read from outermost to
        // innermost. Example: ancestors Outer then Inner produce Outer/Inner.
        return (pathBuilder.length()>0)? pathBuilder.deleteCharAt(pathBuilder.length()-1).toString() : "";
    }

    /**
     * Returns the leading letters, digits and underscores of the trimmed string,
     * up to the first other character.
     */
    public static String stripNonIdentifier(String longLabel)
    {
        // Uses Character.isLetterOrDigit, so non-ASCII letters count as identifier characters too.
        // Example: "  Idle_1 / entry: x=0" gives Idle_1, and an empty or all-blank label gives an
        // empty string.
        StringCharacterIterator iter = new StringCharacterIterator(longLabel.trim());
        char currChar = iter.first();
        boolean go = true;
        StringBuilder shortLabel = new StringBuilder();
        while (currChar!=CharacterIterator.DONE && go){
            if (Character.isLetterOrDigit(currChar) || currChar=='_' ){
                shortLabel.append(currChar);
            }
            else
                go = false;
            currChar = iter.next();
        }
        return shortLabel.toString();
    }


    /**
     * The instanceof checks run in this order and the first match wins. An object belonging to
     * several of these classes gets the earliest type name. A Stateflow.Note is only returned when
     * none of the state and box checks match.
     */
    private static String stateTypeName(AbstractState state)
    {
        if (state instanceof AtomicSubchartState)
            return "Stateflow.AtomicSubchart";
        if (state instanceof SimulinkBasedState)
            return "Stateflow.SimulinkBasedState";
        if (state instanceof ChartState2)
            return "Stateflow.State";
        if (state instanceof AtomicBoxState)
            return "Stateflow.AtomicBox";
        if (state instanceof BoxNode)
            return "Stateflow.Box";
        if (state instanceof FunctionState){
            FunctionState f = (FunctionState)state;
            // EM takes precedence over Simulink function when both flags are set.
            return f.isEml()? "Stateflow.EMFunction"
                         :(f.isSimulinkFunction()?"Stateflow.SLFunction":
                                 "Stateflow.Function");
        }
        if (state instanceof TruthTableState)
            return "Stateflow.TruthTable";
        if (state instanceof NoteNode)
            return "Stateflow.Note";

        throw new StateflowLookupException("Invalid AbstractState type.");
    }

    /**
     * Used for states, boxes, notes, functions and truth tables. Positions are read as rectangles
     * through queryNotePosition, at integer resolution for notes and four-decimal doubles
     * otherwise.
     */
    private static String findStateByPosition(MatlabConnection2 matlabSrv, String v,  AnnotationInfo position)
    {
        String resultExpr=null;

        String sameStateVar = "simmerge_astate_same_pos";

        log.info("Searching for stateflow element with position: "+position.toMatlabString());

        final int start = 1;
        int stop = countObjects(matlabSrv, v);
        boolean found = false;
        for (int i=start; !found && i<=stop; ++i) {
            final String expr = v + "(" + i + ")";
            final NumericArrayValue n = queryNotePosition(matlabSrv, expr);
            if (n.matchesValue(position)) {
                matlabSrv.assign(sameStateVar, expr);
                resultExpr = sameStateVar;
                found = true;
            }
        }
        if (!found)throw new StateflowLookupException("Stateflow element with given position not found.");

        return resultExpr;
    }

    /**
     * The count of the given MATLAB variable decides every branch: 1 means found, 0 means missing,
     * more means a tie-break is needed.
     */
    private static int countObjects(MatlabConnection2 matlabSrv, String var)
    {
        return matlabSrv.count(var);
    }

    private static String quoteStateName(AbstractState state)
    {
        // Builds the script literal from the state's label text; see toScriptName for the
        // escaping.
        return toScriptName(state.getLabelString().getValue().getText());
    }

    /**
     * Same escaping as chartPath without the machine prefix. Carriage returns are passed through
     * unchanged, unlike in toScriptLiteral.
     */
    private static String toScriptName(String name)
    {
        String escapedName = name.replaceAll( "'","''" ). //escape quotes
                replaceAll( "\\n","', sprintf(\'\\\\n\'), '"). //end of lines
                replaceAll( "\\t","', sprintf(\'\\\\t\'), '");//tabs
        return "['"+ escapedName +"']";
    }

    /**
     * Scans the candidate transitions in order and copies the first whose MidPoint matches into
     * simmerge_tn_same_midpoint. With the integer resolution, only whole-number equality counts.
     */
    private static String findTransitionByMidpoint(MatlabConnection2 matlabSrv, String v, AnnotationInfo midPoint) throws StateflowLookupException
    {
        String resultExpr=null;

        String midPointTransitionVar = "simmerge_tn_same_midpoint";

        final int start = 1;
        final int stop = countObjects(matlabSrv, v);
        boolean found = false;
        for (int i=start; !found && i<=stop; ++i) {
            final String expr = v + "(" + i + ")";
            final NumericArrayValue n = queryTransitionMidpoint(matlabSrv, expr);
            if (n.matchesValue(midPoint)) {
                matlabSrv.assign(midPointTransitionVar, expr);
                resultExpr = midPointTransitionVar;
                found = true;
            }
        }
        if (!found)throw new StateflowLookupException("Transition with given midPoint not found.");

        return resultExpr;
    }

    /**
     * Used when candidates tie and no midpoint is stored. It resolves the destination element
     * through the change listener and matches candidates by that element's stored position. It
     * throws when the destination is not a state or junction, or cannot be resolved.
     */
    private static String findTransitionByDestination(MatlabConnection2 matlabSrv, ChartNode chartNode, String v) throws StateflowLookupException
    {
        String resultExpr=null;

        String destTransitionVar = "simmerge_tn_same_dst_pos";

        AnnotationInfo dstPosition = null;

        final ChangeListener2 cl = chartNode.getDestinationLink();
        if (cl!=null){
            GroupedElement dstElem = (GroupedElement)cl.resolveDestination(chartNode);
            if (dstElem instanceof AbstractState){
                dstPosition = ((AbstractState)dstElem).getPosition().getValue();
            }else if(dstElem instanceof JunctionNode){
                dstPosition = ((JunctionNode)dstElem).getPosition().getValue();
            }
        }

        if (dstPosition==null)
            throw new StateflowLookupException("Multiple transitions with same source location and no destination.");

        final int start = 1;
        final int stop = countObjects(matlabSrv, v);
        boolean found = false;
        for (int i=start; !found && i<=stop; ++i) {
            final String expr = v + "(" + i + ")";
            if (matchesDestination(matlabSrv, expr, dstPosition)) {
                matlabSrv.assign(destTransitionVar, expr);
                resultExpr = destTransitionVar;
                found = true;
            }
        }
        if (!found)throw new StateflowLookupException("Transition with given destination position not found.");

        return resultExpr;
    }

    private static boolean matchesDestination(MatlabConnection2 matlabSrv, String transitionExpr,
                                              AnnotationInfo dstPosition)
    {
        final String dstPath = transitionExpr+".Destination";
        // A transition with an empty Destination property, such as one ending nowhere, is skipped
        // instead of failing the position query.
        if (matlabSrv.getProperty(transitionExpr, "Destination").equals(""))
            return false;

        final String posType = matlabSrv.getProperty(transitionExpr, "Destination.Position");
        // The Position class name decides how to compare. Junction destinations are compared by
        // center and radius, all others by their rectangle.
        if (posType.trim().equalsIgnoreCase("Stateflow.JunctionPosition")) {
            final NumericArrayValue junction = queryJunctionPosition(matlabSrv, dstPath);
            return junction.matchesValue(dstPosition);
        } else {
            final NumericArrayValue note = queryNotePosition(matlabSrv, dstPath);
            return note.matchesValue(dstPosition);
        }
    }

    /**
     * Throws when the attribute is missing. Otherwise it requires at least six coordinates and
     * rebuilds an IntersectionPoint from indices 4 and 5, whose toString is passed to
     * findTransition.
     */
    private static String sourceIntersection(ChartNode chartNode) throws StateflowLookupException
    {
        Attribute intrsAttr = chartNode.getSourceIntersection();
        if (intrsAttr==null)
            throw new StateflowLookupException("Missing src.intersection attribute.");
        Number[] intersectionVals = ((IntersectionPoint) intrsAttr.getValue()).coordinates;
        // only the last two elements are used
        IntersectionPoint ip = new IntersectionPoint( intersectionVals[4], intersectionVals[5] );
        return ip.toString();
    }

    private static String transitionSourceLabel(ChartNode chartNode, FeatureFlag featureFlag)
    {
        final String srcLabel;
        final Attribute src = chartNode.getSourceLabel();
        if (src!=null){
            // Escapes with the same rules as toScriptName: quotes are doubled first, then newlines
            // and tabs become sprintf pieces.
            srcLabel = src.getValue().getText().replaceAll( "'","''" ). //escape quotes
                    replaceAll( "\\n","', sprintf(\'\\\\n\'), '"). //end of lines
                    replaceAll( "\\t","', sprintf(\'\\\\t\'), '");//tabs
        }else if (featureFlag.matches(FeatureFlag.EMPTY_TRANSITION_LABELS))
            srcLabel= "";
        else
            srcLabel="?";

        return "['"+srcLabel+"']";
    }

    /**
     * Returns the source element's model path, or an empty string when the transition has no
     * source.
     */
    public static String sourcePath(ChartNode chartNode)
    {
        final GroupedElement sourceElement = (GroupedElement) chartNode.getSource();
        return sourceElement!=null? sourceElement.getPath() : "";
    }

    public static String destinationPath(ChartNode chartNode)
    {
        final GroupedElement destElem = (GroupedElement) chartNode.getDestination();
        return destElem!=null ? destElem.getPath() : "";
    }

    /**
     * Unlike transitionSourceLabel, this returns the raw, unescaped text and always uses '?' for a
     * missing label, whatever the feature flags.
     */
    public static String sourceAttributeLabel(ChartNode chartNode)
    {
        String srcLabel = "?";
        final Attribute src = chartNode.getSourceLabel();
        if (src!=null){
            srcLabel = src.getValue().getText();
        }
        return srcLabel;
    }


    /**
     * Returns a raw LinkedList filled by collectTransitionsInto, in state iteration order, depth
     * first.
     */
    public static List collectTransitions(ChartState chart)
    {
        LinkedList transitions = new LinkedList();
        collectTransitionsInto(chart, transitions);
        return transitions;
    }

    /**
     * Adds each state that is a SimulinkBlockElement and stops there. It recurses only into other
     * states that have children, so anything inside a collected element is not visited.
     */
    private static void collectTransitionsInto( ChartLink parent, LinkedList transitions)
    {
        for (AbstractState state : parent.getStates()) {
            if (state instanceof SimulinkBlockElement)
                transitions.add(state);
            else if (!state.getChildren().isEmpty()){
                collectTransitionsInto(state, transitions);
            }
        }
    }

    /**
     * The same test resolveNamedObject uses to decide between a machine-level and a chart-level
     * search.
     */
    public static boolean isTopLevelObject(ModelElement element)
    {
        return element instanceof NamedObjectNode && element.getParent() instanceof SystemBlock;
    }

    /**
     * True only when the parent is a Block whose name attribute exists; any other parent gives
     * false.
     */
    public static boolean hasDefinedParent(SystemElement element)
    {
        if (element.getParent() instanceof Block){
            return hasNameAttribute((Block)element.getParent());
        }
        return false;
    }

    public static boolean hasNameAttribute(Block block)
    {
        Attribute nameAttr = block.getNameAttribute();
        return nameAttr!=null;
    }

    /**
     * Takes the text between the first '=' and the first '(', trimmed. Example: "[a, b] =
     * myFun(x)" gives myFun, and "myFun(x)" with no '=' gives myFun. It relies on '=' coming
     * before the first '('.
     */
    public static String extractFunctionName(String scriptContent)
    {
        int i = scriptContent.indexOf("=");
        int startIndex = i==-1? 0 : i+1;

        i = scriptContent.indexOf("(");
        int endIndex = i==-1? scriptContent.length() : i;

        String funcName = scriptContent.substring(startIndex, endIndex);
        return funcName.trim();

    }

    /**
     * Any Component2 directly under a truth-table or EM chart counts, whatever its direction or
     * port flag.
     */
    public static boolean isTriggeredPort(ModelElement elem)
    {
        boolean isTriggerPort = false;

        if ((elem instanceof Component2)  && elem.getParent() instanceof ChartState) {
            ChartState par = (ChartState)elem.getParent();
            if (par.isTruthTable() || par.isEmChart()) {
                isTriggerPort = true;
            }
        }

        return isTriggerPort;
    }

    /**
     * Matches on LabelString and breaks ties by position. If nothing matches, it searches again by
     * position alone. Unlike the other resolvers, it returns null with a warning instead of
     * throwing when that last search does not give exactly one object.
     */
    public static String resolveChartState(MatlabConnection2 matlabSrv, String chartName, ChartState2 state)
    {
        final String var = "simmerge_chart_state";

        final String path = elementPath(chartName, state);
        final String name = quoteStateName(state);
        final String chartVar = resolveElement(matlabSrv, chartName, state.getChart());

        // The position string is built before the searches because it is needed only for the
        // fallback findByPosition call and its warning.
        final String position = state.getPosition().getValue().toMatlabString();

        matlabSrv.findByProperty(var, chartVar, stateTypeName(state), path, "LabelString", name,
                            state.getCharset() );
        final int n = countObjects(matlabSrv, var);
        if (n==1)
            return var;
        if (n>1)
            return findStateByPosition(matlabSrv, var, state.getPosition().getValue());

        matlabSrv.findByPosition(var, chartVar, path, position, state.getCharset());
        final int n0 = countObjects(matlabSrv, var);
        if (n0!=1) {
            log.warn("Multiple or no 'State' found by given position. Path = " + path + " position = " + position);
            return null;
        }
        return var;
    }

    /**
     * Searches the chart for an object by its port name. Exactly one match is required.
     * portTypeName is used as the chart name for both the chart lookup and the path.
     */
    public static String resolveScopedObject(MatlabConnection2 matlabSrv, String portTypeName, Component2 port)
            throws StateflowLookupException
    {
        final String var = "simmerge_stateflow_scopedObject";

        final String portTypeVar = resolveElement(matlabSrv, portTypeName, port.getChart());
        final String path = elementPath(portTypeName, port);
        final String name = portName(port);
        matlabSrv.findByPort(var, portTypeVar, path, name, port.getCharset());

        final int n0 = countObjects(matlabSrv, var);
        if (n0!=1) {
            throw new StateflowLookupException("Multiple or no objects found by given port and name. Path = " + path + " Port = " + name);
        }
        return var;
    }

    /**
     * Prefixes a function's name in MATLAB. For functions in a truth-table chart, it edits the
     * chart's Script text by inserting the prefix at the function name. For other functions, it
     * locates the function and sets Name to prefix plus the old name. Both paths ungroup enclosing
     * groups before the change and restore them afterwards. Missing data returns false instead of
     * throwing.
     */
    public static boolean prefixFunctionName(MatlabConnection2 matlabSrv,  String machine, FunctionState function, String prefix)
    {
        final String var = "simmerge_function";
        String groupedAncestor = "";
        String namedObjPath = "";
        final String inChart = resolveElement(matlabSrv,  machine, function.getChart());

        // In this branch the chart variable is the object that gets modified, so namedObjPath
        // points at the chart, not at a function object.
        if (function.isInTruthTableChart()) {
            namedObjPath = inChart;
            final StructuredAttribute emlAttr = function.getStructuredAttribute("eml");
            if (emlAttr==null){
                log.error("Unable to prefix EMFunction, 'eml' structured attribute is missing.");
                return false;
            }
            final Attribute scriptAttr = emlAttr.getAttribute("script");
            if (scriptAttr==null){
                log.error("Unable to prefix EMFunction, 'script' attribute is missing.");
                return false;
            }
            final String func = scriptAttr.getValue().getText();
            final int bodyStart;
            try {
                bodyStart = findFunctionBodyOffset(func);
            } catch (Exception e) {
                log.error("",e);
                return false;
            }
            // Example: "function y = foo(x)" with prefix p_ becomes "function y = p_foo(x)",
            // because the offset is just past the '=' and its spaces.
            final String newFunc = func.substring(0,bodyStart) + prefix + func.substring(bodyStart);
            groupedAncestor = ungroupAncestors(matlabSrv, namedObjPath);
            //set the new script
            matlabSrv.eval(namedObjPath + ".set('Script' ," +
                    ModelUtils.toCharVectorLiteral(newFunc) + ")");

        }else{
            final String path = elementPath(machine, function);
            final String name = toScriptName(function.getName());

            matlabSrv.findByProperty(var, inChart, stateTypeName(function), path, "Name", name, function.getCharset());
            final int n = countObjects(matlabSrv, var);
            if (n < 1) {
                log.error("Unable to prefix Function. Function not found.");
                return false;
            }
            String oldName = function.getName();
            // A null old name becomes just the prefix, avoiding the literal text "null".
            String newName = (oldName==null)? prefix : prefix + oldName;
            if (n==1)
                namedObjPath = var;
            else if (n > 1)
                namedObjPath = findStateByPosition(matlabSrv, var, function.getPosition().getValue());

            groupedAncestor = ungroupAncestors(matlabSrv, namedObjPath);
            matlabSrv.eval(namedObjPath + ".set('Name' ," +
                    ModelUtils.toCharVectorLiteral(newName) + ")");
        }
        // groupedAncestor is null when nothing was ungrouped or the ungroup call failed. Restoring
        // is skipped in those cases.
        if (groupedAncestor!=null) {
            restoreGrouping(matlabSrv, groupedAncestor);
        }
        return true;
    }

    /**
     * Looks only at the line containing the first "function". Example: "function y = foo(x)" gives
     * 13, the index of f in foo. "function foo(x)" with no '=' gives 9, just after the keyword (8
     * characters) and the following spaces.
     */
    private static int findFunctionBodyOffset(String script)
    {
        int defaultOffset = 0;
        //we need the offset right after the '=' of the function definition,
        //   otherwise prefix gets added to the return value.
        int defSidx = script.indexOf("function");
        int eolIdx = script.indexOf('\n', defSidx);
        String defStatement = (eolIdx==-1)? script : script.substring(0, eolIdx);
        int eqIdx = defStatement.indexOf('=', defSidx);
        int bodyOffset;
        if (eqIdx==-1){
            int nameOffset = defSidx+8;
            while (nameOffset< defStatement.length() && defStatement.charAt(nameOffset)== ' ') ++nameOffset;
            bodyOffset = nameOffset;

        }else {
            int parIdx = eqIdx+1;
            while (parIdx < defStatement.length() && defStatement.charAt(parIdx)== ' ') ++parIdx;
            bodyOffset = parIdx;
        }

        return bodyOffset;
    }

    /**
     * Annotates junction by placing the specified text in vicinity of
     * junction's actual position.
     * @param text the text to set as note or annotation
     * @return variable name of the created annotation (note or annotation depending on the feature support)
     * @throws StateflowLookupException
     */
    public static String annotateJunction(MatlabConnection2 matlabSrv, String chartName,
                                          JunctionNode jNode, String text) throws StateflowLookupException
    {
        // Finds the junction by kind and path, picks one by position if several match, and reads
        // its subviewer, center and radius. It then creates an annotation, or a note if
        // annotations are unsupported, in that subviewer with font size 8 next to the junction.
        // Returns simmerge_prefixNote.
        final String var = "simmerge_junction";
        final String subViewerVar = "simmerge_junction_subviewer";
        final String posCenterVar = "simmerge_junction_position_center";
        final String posRadiusVar = "simmerge_junction_position_radius";
        final String prefixNoteVar = "simmerge_prefixNote";
        final String noteSize = "8";

        String groupedAncestor="";
        String namedObjPath="";
        final String ancestorVar = resolveElement(matlabSrv, chartName, jNode.getChart());
        final String path = junctionPath(chartName, jNode);
        // Unlike resolveJunction, labeled junctions are found by kind here too, not by name.
        matlabSrv.findByType(var, ancestorVar, junctionTypeName(jNode), path, jNode.getCharset());

        final int n = countObjects(matlabSrv, var);

        if (n<1)
            throw new StateflowLookupException("No junctions found by given path. Junction path = "+path);
        
        if (n==1)
            namedObjPath = var;
        else if (n>1)
            namedObjPath = findJunctionByPosition(matlabSrv, var, jNode.getPosition().getValue());

        matlabSrv.eval(subViewerVar+"="+namedObjPath+".Subviewer;"+
                posCenterVar+"="+namedObjPath+".Position.Center;"+
                posRadiusVar+"="+namedObjPath+".Position.Radius;");
        
        // History junctions move the label left by 1.2 radii; all others move it 2 units right.
        // Example: center (100, 50), radius 5 gives x 94 for history and 102 otherwise.
        if (junctionTypeName(jNode).equals("HISTORY"))
            matlabSrv.eval(posCenterVar+"(1) = "+posCenterVar+"(1) - 1.2*"+posRadiusVar);
        else
            matlabSrv.eval(posCenterVar+"(1) = "+posCenterVar+"(1) + 2");

        // Ungrouping comes after the position is read and before the new object is created in the
        // subviewer, and grouping is restored once it exists.
        groupedAncestor = ungroupAncestors(matlabSrv, namedObjPath);
        boolean useAnnotation= matlabSrv.supports(FeatureFlag.ANNOTATIONS);
        StringBuffer annotation = new StringBuffer();
        annotation.append(prefixNoteVar).append(" = ").append(useAnnotation?
                                                            "Stateflow.Annotation" :
                                                            "Stateflow.Note").append("(")
                .append(subViewerVar).append(");");
        annotation.append(prefixNoteVar).append(".Text=").append(ModelUtils.toCharVectorLiteral(text)).append(";");
        annotation.append(prefixNoteVar).append(".Font.Size=").append(noteSize).append(";");
        // Continuing the example with a connective junction: center x 102, y 50 and radius 5 give
        // Position [97, 45, 5, 5].
        annotation.append(prefixNoteVar).append(".Position= [ ").append(posCenterVar+"(1)-").append(posRadiusVar).append(", ").                //Position.x
                    append(posCenterVar+"(2)-").append(posRadiusVar).append(", ").append(posRadiusVar).                  //Position.y
                    append(",").append(posRadiusVar).append("];");                                              //Position.height and width
        matlabSrv.eval(annotation.toString());
        if (groupedAncestor!=null) {
            restoreGrouping(matlabSrv, groupedAncestor);
        }
        return prefixNoteVar;
    }

    /**
     * Requires both a chart parent and a Component2. Anything nested deeper than the chart, or any
     * other element type, gives false.
     */
    public static boolean isInputPort(GroupedElement element)
    {
        if ((element.getParent() instanceof ChartState) && (element instanceof Component2)){
            Component2 cElem = (Component2)element;
            return cElem.isInput() && cElem.isPort();

        }
        return false;
    }

    public static boolean isOutputPort(GroupedElement element)
    {
        if ((element.getParent() instanceof ChartState) && (element instanceof Component2)){
            Component2 cElem = (Component2)element;
            return cElem.isOutput() && cElem.isPort();

        }
        return false;
    }

    /**
     * Only input events qualify. triggerOrPortName uses this to name them trigger instead of by
     * their port name.
     */
    private static boolean isEventPort(GroupedElement element)
    {
        return isInputPort(element) && (element instanceof Event);
    }

    /**
     * @return input port with given name or null if none were found
     */
    public static Component2 findInputPort(ChartState chart, String portName)
    {
        //traverse data and messages
        for (Data data : chart.getData() ){
            // Input ports are searched among data and then messages only, and the first match in
            // that order wins. Events are not searched, unlike in findOutputPort.
            if (isInputPort(data) && data.getPortName().equals(portName))
                return data;
        }
        for (Message2 msgPrt : chart.getMessages()) {
            if (isInputPort(msgPrt) && msgPrt.getPortName().equals(portName))
                return msgPrt;
        }

        return null;
    }

    /**
     * @return output port with given name or null if none were found
     */
    public static Component2 findOutputPort(ChartState chart, String portName)
    {
        //traverse data, events and messages
        for (Data data : chart.getData() ){
            // Searches data, then events, then messages, and returns the first output port whose
            // name equals portName.
            if (isOutputPort(data) && data.getPortName().equals(portName))
                return data;
        }
        for (Event evPort : chart.getEvents()) {
            if (isOutputPort(evPort) && evPort.getPortName().equals(portName))
                return evPort;
        }
        for (Message2 msgPrt : chart.getMessages()) {
            if (isOutputPort(msgPrt) && msgPrt.getPortName().equals(portName))
                return msgPrt;
        }
        return null;
    }

    /**
     * Returns null for anything that is not a Component2.
     */
    public static String portName(GroupedElement elem)
    {
        String pName = null;
        if (elem instanceof Component2){
            pName = ((Component2)elem).getPortName();
        }
        return pName;
    }

    public static String triggerOrPortName(GroupedElement elem)
    {
        return isEventPort(elem) ? "trigger" : portName(elem);
    }

    /**
     * Ungroups all Simulink Groups that are containers of the node.
     * @param sfNodeVar MATLAB expression identifying a valid Stateflow node.
     * @return expression for Simulink group object which needs to be restored later. null if there was no group found.
     */
    public static String ungroupAncestors(MatlabConnection2 matlabConn, String sfNodeVar)
    {
        // newVariable supplies the variable name passed to sm_ungroup_ancestors, which receives
        // the groups that were removed.
        final String groupVar = matlabConn.newVariable("jaltalio_grouped");
        try{
            matlabConn.callFunction(new String[]{groupVar}, "sm_ungroup_ancestors", new String[]{sfNodeVar});
        }catch (ScriptCallException cause){
            log.warn("Unable to ungruop ancestors.",cause);
            return null;
        }
        // An empty result means no enclosing group was removed. Returning null tells callers there
        // is nothing to restore.
        if ( matlabConn.isEmpty(groupVar) )
            return null;
        return groupVar;
    }

    /**
     * Restores the grouping removed by {@link #ungroupAncestors(MatlabConnection2, String)}.
     */
    public static void restoreGrouping(MatlabConnection2 matlabConn, String groupCandidateVar)
    {
        // Failures are logged as warnings and not rethrown, so an edit that already succeeded
        // still counts as done.
        try {
            matlabConn.eval("sm_restore_grouping(" + groupCandidateVar + ");");
        } catch (ScriptCallException cause) {
            log.warn("Unable to restore grouping of ancestors.", cause);
        }
    }

    public static String resolveElement(MatlabConnection2 matlabSrv, String chartName, GroupedElement ge)
            throws StateflowLookupException
    {
        // Dispatches on the element's class in this order; the first matching instanceof wins.
        // SimulinkBasedState is checked before ChartState2, so such a state is matched by Name,
        // not LabelString. Unknown types return null, which callers then use as the ancestor
        // expression.
        if (ge instanceof SystemBlock) {
            return resolveMachine(matlabSrv, chartName);
        }else if (ge instanceof ChartState){
            return resolveChart(matlabSrv, chartName, (ChartState)ge);
        }else if(ge instanceof SimulinkBasedState){
            return resolveSimulinkStateName(matlabSrv, chartName, (SimulinkBasedState) ge);
        }else if (ge instanceof ChartState2){
            return  resolveStateLabel(matlabSrv, chartName, (ChartState2)ge);
        }else if (ge instanceof BoxNode){
            return  resolveBoxLabel(matlabSrv, chartName, (BoxNode)ge);
        }else if (ge instanceof FunctionState){
            return  resolveFunction(matlabSrv, chartName, (FunctionState) ge);
        }else if (ge instanceof TruthTableState){
            return  resolveTruthTable(matlabSrv, chartName, (TruthTableState) ge);
        } else if (ge instanceof NoteNode){
            return  resolveNoteText(matlabSrv, chartName, (NoteNode) ge);
        }else if (ge instanceof JunctionNode){
            return resolveJunction(matlabSrv, chartName, (JunctionNode) ge);
        }else if (ge instanceof PortState){
            return resolvePort(matlabSrv, chartName, (PortState) ge);
        }else if (ge instanceof Data){
            return resolveDataObject(matlabSrv, chartName, (Data)ge);
        } else if (ge instanceof Message2){
            return resolveMessageObject(matlabSrv, chartName, (Message2) ge);
        }else if (ge instanceof Event){
            return resolveEventObject(matlabSrv, chartName, (Event)ge);
        }else if (ge instanceof SymbolNode){
            return resolveSymbolObject(matlabSrv, chartName, (SymbolNode)ge);
        }else if (ge instanceof ChartNode){
            return resolveTransition(matlabSrv, chartName, (ChartNode)ge);
        }
        else{
            return null;
        }

    }

    /**
     * Returns a MATLAB expression for the Stateflow object of the chart or state, to print it in a
     * report.
     */
    public static String createReport(MatlabConnection2 matlabSrv, String modelName, ChartLink chartLink)
    {
        // Resolves the chart or state through the same dispatch as every lookup, so it returns
        // whichever workspace variable that resolver fills.
        return resolveElement(matlabSrv, modelName, chartLink);
    }

    /**
     * Reads a rectangle Position. Notes use integer resolution and every other class uses
     * four-decimal doubles, and this decides how strictly matchesValue compares.
     */
    public static NumericArrayValue queryNotePosition(MatlabConnection2 matlabSrv, String var)
    {
        NumericResolution res = NumericResolution.DOUBLE_4;
        if (matlabSrv.isA(var, "Stateflow.Note")) {
            res = NumericResolution.INTEGER;
        }
        final String expr = var + ".Position";
        return NumericArrayValue.fromMatlabExpression(matlabSrv, res, expr);
    }

    /**
     * Reads center and radius together. Doubles are used when the feature flag matches
     * DOUBLE_POSITIONS or includes DOUBLE_POSITION_BASELINE, otherwise integers.
     */
    public static NumericArrayValue queryJunctionPosition(MatlabConnection2 matlabSrv, String var)
    {
        final String centerExpr = var + ".Position.Center";
        final String radiusExpr = var + ".Position.Radius";

        final FeatureFlag featureFlag = matlabSrv.getFeatureFlag();
        NumericResolution res = (featureFlag.matches(FeatureFlag.DOUBLE_POSITIONS) || featureFlag.includes(FeatureFlag.DOUBLE_POSITION_BASELINE))?
                NumericResolution.DOUBLE_4 : NumericResolution.INTEGER;
        return NumericArrayValue.fromMatlabExpression(matlabSrv, res, centerExpr, radiusExpr);
    }

    /**
     * Uses the same resolution rule as queryJunctionPosition, applied to the single MidPoint
     * expression.
     */
    public static NumericArrayValue queryTransitionMidpoint(MatlabConnection2 matlabSrv, String var)
    {
        final String midPoint = var + ".MidPoint";

        final FeatureFlag featureFlag = matlabSrv.getFeatureFlag();
        NumericResolution res = (featureFlag.matches(FeatureFlag.DOUBLE_POSITIONS) || featureFlag.includes(FeatureFlag.DOUBLE_POSITION_BASELINE))?
                NumericResolution.DOUBLE_4 : NumericResolution.INTEGER;
        return NumericArrayValue.fromMatlabExpression(matlabSrv, res, midPoint);
    }


}
