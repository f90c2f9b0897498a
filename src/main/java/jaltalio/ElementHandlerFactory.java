/*
 * Maps a diff model element to the WindowPlacer that shows it in Simulink. isSupported tells
 * callers which element classes have a handler, and create builds that handler with the DiffInput
 * context. The tests in create run top-down and the first instanceof match wins, so a subclass
 * must be tested before its supertype. Anything unmatched gets an UnsupportedElementHandler, whose
 * show, prepare and finish all throw SimulinkDisplayException.
 */
package jaltalio;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ElementHandlerFactory {
    private static Logger logger = LoggerFactory.getLogger(ElementHandlerFactory.class);

    /**
     * Must stay in step with create: an element accepted here but not matched there gets an
     * UnsupportedElementHandler.
     */
    public static boolean isSupported(ModelElement e){
        // Order does not matter here, unlike in create. SimulinkFunctionState is not listed, so it
        // is accepted only through a listed supertype.
        return e instanceof Block
                || e instanceof Annotation
                || e instanceof ContainerElement
                || e instanceof DiffRoot
                || e instanceof SystemElement
                || e instanceof MachineState
                || e instanceof ChartState
                || e instanceof ChartState2
                || e instanceof BoxNode
                || e instanceof FunctionState
                || e instanceof SimulinkBasedState
                || e instanceof TruthTableState
                || e instanceof NoteNode
                || e instanceof JunctionNode
                || e instanceof PortState
                || e instanceof NamedObjectNode
                || e instanceof ChartNode
                ;
    }

    public static WindowPlacer create(ModelElement e, DiffInput context){
        if (e instanceof Block){
            // Each branch hands the cast element and the shared context to its handler; the
            // handler does nothing until it is shown.
            return new LineTask((Block)e, context);
        }
        //annotation
        if (e instanceof Annotation){
            return new BlockTask((Annotation)e, context);
        }
        if (e instanceof ContainerElement){
            return new BlockHandler((ContainerElement) e, context);
        }
        if (e instanceof DiffRoot){
            // A DiffRoot is shown as the window of its system field, the same way as a plain
            // SystemElement.
            return new SubsystemWindowHandler(((DiffRoot) e).system, context);
        }
        if (e instanceof SystemElement){
            return new SubsystemWindowHandler((SystemElement)e, context);
        }
        if (e instanceof MachineState){
            return new MachineHandler(context);
        }
        if (e instanceof ChartState){
            return new ModelTask((ChartState)e, context);
        }
        if (e instanceof ChartState2){
            return new SignalHandler((ChartState2) e, context);
        }
        if (e instanceof BoxNode){
            return new ElementTask((BoxNode)e, context);
        }
        // Tested before SimulinkBasedState and FunctionState, so a SimulinkFunctionState that is
        // also one of those takes this branch.
        if (e instanceof SimulinkFunctionState){
            // A Simulink function is opened as the subsystem window of its block's system.
            return new SubsystemWindowHandler(((SimulinkFunctionState) e).getOwner().getSystem(), context);
        }
        if (e instanceof SimulinkBasedState){
            return new ElementSubHandler((SimulinkBasedState) e, context);
        }
        if (e instanceof FunctionState){
            return new MatlabFunctionHandler((FunctionState) e, context);
        }
        if (e instanceof TruthTableState){
            return new TruthTableHandler((TruthTableState) e, context);
        }
        if (e instanceof NoteNode){
            return new ConnectorHandler((NoteNode) e, context);
        }
        if (e instanceof JunctionNode) {
            return new ChartElementHandler((JunctionNode) e, context);
        }
        if (e instanceof PortState) {
            return new PortTask((PortState) e, context);
        }
        // ChartNode is tested before NamedObjectNode, so an element that is both gets a
        // TransitionHandler.
        if (e instanceof ChartNode){
            return new TransitionHandler((ChartNode) e, context);
        }
        if (e instanceof NamedObjectNode){
            return new StateflowFunctionHandler((NamedObjectNode)e, context);
        }
        // Reached by any element not matched above, including ones isSupported rejects; the
        // failure is deferred until the handler is used.
        return new UnsupportedElementHandler(e);
    }
}
