/*
 * Builds ordering links between merge actions in a diff tree by calling addDependency on one
 * action with another. The static walk methods drive any ChangeVisitor: one walks DiffItem trees
 * depth first with pre, node, leaf and post callbacks, and the other walks DiffNode trees in two
 * full passes. As a visitor itself, an instance handles changed items by dispatching on the
 * concrete action class to a handler. Each handler searches the item's children, siblings,
 * ancestors or enclosing chart item for related line, block, port and transition actions and links
 * them. Apart from the progress monitor, which every visit callback polls and steps, no state is
 * kept between items, so results depend only on the tree contents.
 */
package jaltalio;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implements only the unchanged-item and changed-item callbacks shown here; both end by stepping
 * progress by one and returning true, so a walk always descends into children and advances
 * progress once per item that reaches either callback.
 */
public class DiffTreeWalker implements ChangeVisitor
{
    private static final Logger log = LoggerFactory.getLogger(DiffTreeWalker.class);
    /**
     * Dereferenced in every visit callback without a null check, so the constructor must receive a
     * non-null monitor.
     */
    private final ProgressMonitor progress;
    /**
     * Greedy matching makes the group capture the text after the last whitespace character of a
     * whole line: "input double u" gives "u", a line ending in a space gives an empty group, and a
     * line with no whitespace does not match at all.
     */
    static final Pattern lastWordPattern = Pattern.compile(".*\\s+(.*)$");


    public DiffTreeWalker(ProgressMonitor progress) {
        this.progress = progress;
    }

    /**
     * Walks the diff item tree from the given item, depth first, making the calls described in
     * {@link ChangeVisitor}.
     */
    public static void walk(DiffItem item, ChangeVisitor visitor) {
        // Short-circuit evaluation means visitBefore runs only if preVisit returned true; either
        // returning false ends this item at once, with no leaf, child, postVisit or visitAfter
        // calls.
        if (!visitor.preVisit(item) || !visitor.visitBefore(item)) {
            return;
        }
        // The unchanged/changed split picks exactly one of the two node callbacks, and only its
        // return value decides descent; postVisit and visitAfter below run even when descent is
        // refused.
        boolean descend = item.isUnchanged() ? visitor.visitUnchanged(item) : visitor.visitNode(item);
        // Childless items get visitLeaf after their node callback, whatever the descend flag says.
        if (!item.hasChildren()) {
            visitor.visitLeaf(item);
        }
        // Children are walked in getChildren order and fully, so every descendant's postVisit and
        // visitAfter run before this item's.
        if (descend) {
            for (DiffItem child : item.getChildren()) {
                walk(child, visitor);
            }
        }
        // postVisit always precedes visitAfter for the same item.
        visitor.postVisit(item);
        visitor.visitAfter(item);
    }

    /**
     * Walks the diff nodes from the given root (through {@link DiffNode#getChildNodes}) twice, depth first: first calling
     * {@link ChangeVisitor#collectAutomatic} for each node, then {@link ChangeVisitor#collectOthers}.
     * A call returning false skips the node's children in that pass.
     */
    public static void walk(DiffNode root, ChangeVisitor visitor) {
        // The first pass covers the whole tree before the second starts, so every collectAutomatic
        // call happens before any collectOthers call.
        collect(root, visitor, true);
        collect(root, visitor, false);
    }

    /**
     * Pre-order recursion shared by both passes; the flag only chooses which callback decides
     * whether a node's children are visited.
     */
    private static void collect(DiffNode node, ChangeVisitor visitor, boolean automatic) {
        boolean descend = automatic ? visitor.collectAutomatic(node) : visitor.collectOthers(node);
        if (descend) {
            for (DiffNode child : node.getChildNodes()) {
                collect(child, visitor, automatic);
            }
        }
    }

    /**
     * Unchanged items get no dependencies; they only count toward progress, and returning true
     * lets the walk reach changed descendants.
     */
    @Override
    public boolean visitUnchanged(DiffItem item) {
        progress.checkCancelled();
        progress.step(1);
        return true;
    }

    /**
     * Changed item: the if-else chain sends the action to at most one handler, the first matching
     * class, so a class matching two branches only reaches the earlier one; the two ancestor
     * searches after it run independently of that choice.
     */
    @Override
    public boolean visitNode(DiffItem item) {
        progress.checkCancelled();

        // A null action matches no instanceof test, so it reaches no handler and skips the
        // blocked-action search below.
        MergeAction action = item.getAction();
        if (action instanceof CopyLineAction) {
            processSignalLine((CopyLineAction)action, item);
        } else if (action instanceof DeleteBlockAction) {
            processOutportChanges((DeleteBlockAction)action, item);
        } else if (action instanceof CopyBlockAction) {
            processDuplicateInport((CopyBlockAction)action, item);
        } else if (action instanceof CopyStateflowElementAction) {
            processConnectionPort((CopyStateflowElementAction)action, item);
        } else if (action instanceof OverwriteBlockAction) {
            addRelatedTerminators((OverwriteBlockAction)action, item);
        } else if (action instanceof UpdateSubsystemBlockAction) {
            processInportChanges((UpdateSubsystemBlockAction)action, item);
        } else if (action instanceof CopyStateflowTransitionAction) {
            processMergeLinks((CopyStateflowTransitionAction)action, item);
        } else if (action instanceof DeleteStateflowElementAction) {
            processSubsystemOutput((DeleteStateflowElementAction)action, item);
        } else if (action instanceof UpdateStateflowElement) {
            processSubsystemPort((UpdateStateflowElement)action, item);
        }
        // A blocked action depends on the nearest ancestor whose added/deleted action has type
        // DELETED_IN_TARGET; ancestors with no such action or another type are passed over, and
        // the search stops at the first match. Example: parent has an ADDED-type action,
        // grandparent DELETED_IN_TARGET, so the grandparent's action is linked.
        if (action instanceof BlockedMergeAction) {
            DiffItem parent = item.getParent();
            while (parent != null) {
                MergeAction action1 = parent.getAddedOrDeletedAction();
                if (action1 != null) {
                    if (action1.getType().equals(ActionType.DELETED_IN_TARGET)) {
                        action.addDependency(action1);
                        break;
                    }
                }
                parent = parent.getParent();
            }
        }
        // Reverse direction from the block above: here the nearest ancestor with a
        // DELETE_FROM_TARGET main action gains a dependency on this item's added/deleted action.
        AbstractAddedOrDeletedAction a = item.getAddedOrDeletedAction();
        if (a != null) {
            DiffItem parent = item.getParent();
            while (parent != null) {
                MergeAction action1 = parent.getAction();
                if (action1 != null) {
                    if (action1.getType().equals(ActionType.DELETE_FROM_TARGET)) {
                        action1.addDependency(a);
                        break;
                    }
                }
                parent = parent.getParent();
            }
        }
        progress.step(1);
        return true;
    }


    /**
     * Makes a copied connection port depend on the copy of its matching junction or, failing that, of its owner state.
     */
    private void processConnectionPort(CopyStateflowElementAction action, DiffItem item) {
        // Nearest-lower-port links from the item's children are added for any copied element,
        // before the PortState check.
        GroupedElement element = action.getSourceElement();
        addNamedPorts(action, element, childrenOf(item));
        // Only PortState elements get the junction link; the owner state's item is looked up among
        // the children of this item's parent, and the junction among the direct children of that
        // state's item.
        if (element instanceof PortState) {
            PortState ps = (PortState)element;
            Optional<LabeledJunctionNode> o = ps.getJunction();
            if (o.isPresent()) {
                LabeledJunctionNode ln = o.get();
                Optional<GroupedElement> owner = ps.getStateOwner();
                if (owner.isPresent()) {
                    DiffItem stateTN = findChildTreeNode(owner.get(), TreeFlavor.Contributor, item.getParent());
                    DiffItem junctionTN = findChildTreeNode(ln, TreeFlavor.Contributor, stateTN);
                    MergeAction junctionAction = junctionTN.getAction();
                    MergeAction stateAction = stateTN.getAction();
                    // The junction's copy (or CopyMergeAction) is preferred; the owner state's
                    // copy is linked only when the junction item has neither.
                    if (junctionAction instanceof CopyStateflowElementAction || junctionAction instanceof CopyMergeAction) {
                        action.addDependency(junctionAction);
                    } else if (stateAction instanceof CopyStateflowElementAction) {
                        action.addDependency(stateAction);
                    }
                } else {
                    log.error("Could nof find state owner for connection port: " + StateflowMergeScripts.buildStateflowPath(element));
                }
            } else {
                log.error("Missing matching port junction for connection port: " + StateflowMergeScripts.buildStateflowPath(element));
            }
        }
    }

    /**
     * Stateflow-element counterpart of addNamedPortsFor: the element's port name selects, from the
     * given actions, those with the nearest lower port number in the matching direction. The two
     * checks are independent, so an element passing both gets both directions; a null port name
     * adds nothing.
     */
    private void addNamedPorts(AbstractNoOpAction action, GroupedElement element, List<MergeAction> actions) {
        if (StateflowMergeScripts.isInputPort(element)) {
            String idx = StateflowMergeScripts.portName(element);
            if (idx != null) {
                List<MergeAction> nodes = findPortByPosition(idx, actions, PortDirection.INPUT);
                for (MergeAction a: nodes) {
                    action.addDependency(a);
                }
            }
        }
        if (StateflowMergeScripts.isOutputPort(element)) {
            String idx = StateflowMergeScripts.portName(element);
            if (idx != null) {
                List<MergeAction> nodes = findPortByPosition(idx, actions, PortDirection.OUTPUT);
                for (MergeAction a: nodes) {
                    action.addDependency(a);
                }
            }
        }
    }

    /**
     * Updated Stateflow element: truth-table charts and other ChartState2 contributors pass each
     * child item to addIfChanged; an AtomicUnit links Data/Event actions named in its binding
     * text; and any element with a "port" extra parameter also gets nearest-lower-port links from
     * its children.
     */
    private void processSubsystemPort(UpdateStateflowElement action, DiffItem item) {
        if (action.getContributor() instanceof ChartState) {
            if (((ChartState)action.getContributor()).isTruthTable()) {
                DiffItem [] in = item.getChildArray();
                for (DiffItem i: in) { addIfChanged(action, i); }
            }
        } else if (action.getContributor() instanceof ChartState2) {
            if (((ChartState2)action.getContributor()).isSubchart()) {
                List<DiffItem> ts = Arrays.asList(item.getChildren());
                for (DiffItem t: ts) { addIfChanged(action, t); }
            } else {
                DiffItem [] in = item.getChildArray();
                for (DiffItem i: in) { addIfChanged(action, i); }
            }
        } else if (action.getContributor() instanceof AtomicUnit) {
            String binding = ((AtomicUnit)action.getContributor()).getBinding();
            if (binding != null) {
                // Each binding line is checked separately; lines without whitespace yield no name
                // because the pattern must match the whole line.
                String [] lines = binding.split("\\n");

                // Names are resolved only among the direct children of the nearest chart item
                // (this item or an ancestor whose contributor or target element is a ChartState).
                DiffItem ancestor = findParentContainer(item);
                for (String line: lines){
                    // Example: binding "y = a + b\nz = 2" gives lines whose last words are "b" and
                    // "2"; "b" is looked up, "2" is skipped by the numeric check below.
                    Matcher m = lastWordPattern.matcher(line);
                    if (m.matches()) {
                        String name = m.group(1);
                        // numeric literals are not port names
                        if (!(name.toString().matches("\\d*\\.?\\d*"))) {
                            MergeAction a = findPortByName(ancestor, name);
                            if (a != null) {
                                action.addDependency(a);
                            }
                        }
                    }
                }
            }
        }
        if (hasPortParameter(action)) {
            addNamedPorts(action, action.getContributor(), childrenOf(item));
        }
    }

    /**
     * Checks direct children only, skipping those without a main action; for DELETE_FROM_TARGET
     * the base element is compared, otherwise the contributor element. Only Data and Event
     * elements match, by exact case-sensitive name, and the first match in child order is
     * returned.
     */
    private MergeAction findPortByName(DiffItem item, String name) {
        DiffItem [] items = item.getChildArray();
        for (DiffItem i: items) {
            MergeAction action = i.getAction();
            if (action == null) { continue; }
            ModelElement element = null;
            if (action.getType() == ActionType.DELETE_FROM_TARGET) {
                element = i.getChange().getBaseElement();
            } else {
                element = i.getChange().getContributorElement();
            }
            if (element instanceof Data || element instanceof Event) {
                if (element.getName().equals(name)) {
                    return action;
                }
            }
        }
        return null;
    }

    /**
     * Unchanged children add nothing; a changed child counts only when its element is Data that is
     * named or scoped, and any other element kind is ignored.
     */
    private void addIfChanged(MergeAction action, DiffItem src) {
        ChangeSet c = src.getChange();
        if (c.getKind() == ChangeKind2.UNCHANGED) {
            return;
        }
        ModelElement me = c.getElement();
        if (me instanceof Data) {
            Data d = (Data)me;
            if (d.isNamed() || d.isScoped()) {
                addStateOwners(action, src);
            }
        }
    }

    /**
     * Can add two links from one child: its main action when it copies, deletes or is an update
     * that differs from the target, and its added/deleted action when that is a target add, target
     * delete, or a params update reporting a change.
     */
    private void addStateOwners(MergeAction action, DiffItem src) {
        MergeAction a = src.getAction();
        if (a instanceof CopyStateflowElementAction || a instanceof DeleteStateflowElementAction || isConnectedPort(a)) {
            action.addDependency(a);
        }
        AbstractAddedOrDeletedAction aod = src.getAddedOrDeletedAction();
        if (aod instanceof TargetStateflowElementAddedAction || aod instanceof TargetStateflowElementDeletedAction || isReinitPort(aod)) {
            action.addDependency(aod);
        }
    }

    /**
     * False for every other class, including null, since instanceof fails on null.
     */
    private boolean isReinitPort(MergeAction a) {
        if (a instanceof TargetStateflowElementParamsUpdatedAction) {
            return ((TargetStateflowElementParamsUpdatedAction)a).isChanged();
        } else {
            return false;
        }
    }

    /**
     * True only for an update action whose differsFromTarget reports true; other classes and null
     * give false.
     */
    private boolean isConnectedPort(MergeAction a) {
        if (a instanceof UpdateStateflowElement) {
            return ((UpdateStateflowElement)a).differsFromTarget();
        } else {
            return false;
        }
    }

    /**
     * Overwritten block: scans actions of this item's direct children. Line deletions and
     * additions ending at the target block's name are linked only if this item has port changes;
     * delete, overwrite and subsystem-update actions on a block named like the contributor are
     * linked unconditionally. Lines compare the target name, blocks the contributor name.
     */
    private void addRelatedTerminators(OverwriteBlockAction action, DiffItem item) {
        List<MergeAction> actions = childrenOf(item);
        String targetName = action.getTarget().getName();
        for (MergeAction a: actions) {
            if (a instanceof DeleteLineAction) {
                DeleteLineAction dla = (DeleteLineAction) a;
                if (targetName.equals(dla.getSourceLabel()) || targetName.equals(dla.getDestinationLabel())) {
                    if (hasPortChanges(item)) {
                        action.addDependency(dla);
                    }
                }
            } else if (a instanceof AddedLineAction) {
                AddedLineAction ala = (AddedLineAction)a;
                if (targetName.equals(ala.getSrcBlockName()) || targetName.equals(ala.getDstBlockName())) {
                    if (hasPortChanges(item)) {
                        action.addDependency(ala);
                    }
                }
            } else if (a instanceof DeleteBlockAction) {
                DeleteBlockAction dba = (DeleteBlockAction)a;
                if (action.getContributor().getName().equals(dba.getBlock().getName())){
                    action.addDependency(dba);
                }
            } else if (a instanceof OverwriteBlockAction) {
                OverwriteBlockAction obaa = (OverwriteBlockAction)a;
                if (action.getContributor().getName().equals(obaa.getTarget().getName())){
                    action.addDependency(obaa);
                }
            } else if (a instanceof UpdateSubsystemBlockAction) {
                UpdateSubsystemBlockAction usba = (UpdateSubsystemBlockAction)a;
                if (action.getContributor().getName().equals(usba.getSourceBlock2().getName())) {
                    action.addDependency(usba);
                }
            }
        }
    }

    /**
     * True when the "Ports" attribute change has a non-null kind other than UNCHANGED, or when any
     * attribute of a "PortCounts" child change does.
     */
    private boolean hasPortChanges(DiffItem item) {
        return hasNonDefaultParam(item, "Ports") || hasNonDefaultSubParam(item, "PortCounts");
    }

    /**
     * Updated subsystem block in three stages: nearest-lower-port links when a "Port" attribute
     * change is present; links to child actions on a block named like the target block, plus
     * event-port line edits when reinitialize ports changed; and, for subsystems whose Port child
     * changed, all outport-related block and Stateflow actions below.
     */
    private void processInportChanges(UpdateSubsystemBlockAction action, DiffItem item) {
        Block scb = action.getTargetBlock3();

        List<MergeAction> ts = childrenOf(item);
        if (isPortParameterSet(action)) {
            addNamedPortsFor(action, scb, ts);
        }

        // Presence of the attribute change is enough; its kind is not checked.
        boolean eventReinit = containsParamValue("ShowSubsystemReinitializePorts", action.getAttributes());
        // Event lines are matched against the source block's name, while the block checks below
        // use the target block's name.
        String eventSrcPort = action.getSourceBlock2().getName();

        for (MergeAction a: ts) {
            if (a instanceof DeleteBlockAction) {
                DeleteBlockAction dba = (DeleteBlockAction)a;
                if (scb.getName().equals(dba.getBlock().getName())){
                    action.addDependency(dba);
                }
            } else if (a instanceof UpdateSubsystemBlockAction) {
                UpdateSubsystemBlockAction usba = (UpdateSubsystemBlockAction)a;
                if (scb.getName().equals(usba.getSourceBlock2().getName())) {
                    action.addDependency(usba);
                }
            } else if (a instanceof OverwriteBlockAction) {
                OverwriteBlockAction oba = (OverwriteBlockAction)a;
                if (scb.getName().equals(oba.getTarget().getName())) {
                    action.addDependency(oba);
                }
            } else if (eventReinit) {
                if (a instanceof DeleteLineAction) {
                    DeleteLineAction dla = (DeleteLineAction)a;
                    if (eventSrcPort.equals(dla.getDestinationLabel()) && MergeUtils.isEventId(dla.getDestinationPort())) {
                        action.addDependency(dla);
                    }
                } else if (a instanceof AddedLineAction) {
                    AddedLineAction ala = (AddedLineAction)a;
                    if (eventSrcPort.equals(ala.getDstBlockName()) && MergeUtils.isEventId(ala.getDstPortName())) {
                        action.addDependency(ala);
                    }
                }
            }
        }

        // Only subsystem targets whose Port child change was added or had its PortNumber or Index
        // changed gather the outport actions below.
        if (ModelUtils.isSubsystem(action.getTargetBlock3())) {
            if (hasPortParameterChanged(action)) {
                ts = collectChildren(item);
                for (MergeAction a: ts) {
                    if (a instanceof DeleteBlockAction) {
                        DeleteBlockAction dba = (DeleteBlockAction) a;
                        if (ModelUtils.isOutport(dba.getBlock())) {
                            action.addDependency(dba);
                        }
                    } else if (a instanceof CopyBlockAction) {
                        CopyBlockAction cba = (CopyBlockAction) a;
                        if (ModelUtils.isOutport(cba.getContributorBlock())) {
                            action.addDependency(cba);
                        }
                    } else if (a instanceof UpdateSubsystemBlockAction) {
                        UpdateSubsystemBlockAction usba = (UpdateSubsystemBlockAction) a;
                        // Outport subsystem updates count only when they carry a "Port" attribute
                        // change.
                        if (ModelUtils.isOutport(usba.getTargetBlock3()) && isPortParameterSet(usba)) {
                            action.addDependency(usba);
                        }
                    }
                }
                // Stateflow output ports are read from the children of the first chart child of
                // this item, not from deeper levels.
                List<MergeAction> l = collectNestedNodes(item);
                for (MergeAction a: l) {
                    if (a instanceof CopyStateflowElementAction) {
                        CopyStateflowElementAction csea = (CopyStateflowElementAction)a;
                        if (StateflowMergeScripts.isOutputPort(csea.getSourceElement())) {
                            action.addDependency(csea);
                        }
                    } else if (a instanceof DeleteStateflowElementAction) {
                        DeleteStateflowElementAction dsea = (DeleteStateflowElementAction)a;
                        if (StateflowMergeScripts.isOutputPort(dsea.getStateflowElement())) {
                            action.addDependency(dsea);
                        }
                    } else if (a instanceof UpdateStateflowElement) {
                        UpdateStateflowElement usea = (UpdateStateflowElement)a;
                        if (StateflowMergeScripts.isOutputPort(usea.getContributor())) {
                            if (hasPortParameter(usea)) {
                                action.addDependency(usea);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Only child changes named "Port" matter: an added one returns true at once; otherwise the
     * first attribute named PortNumber or Index on that child decides, and the break means the
     * other of the two is not examined for that child.
     */
    private boolean hasPortParameterChanged(UpdateSubsystemBlockAction action) {
        List<ChildChange> cs = action.getChildChanges();
        for (ChildChange c: cs) {
            if (c.getName().equals("Port")) {
                if (c.isAdded()) {
                    return true;
                }
                List<AttributeChange> ac = c.getAttributeChanges();
                for (AttributeChange a: ac) {
                    if (a.getName().equals("PortNumber") || a.getName().equals("Index")) {
                        if (a.getKind() != ChangeKind2.UNCHANGED) {
                            return true;
                        }
                        break;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Copied block: nearest-lower-port links first, then child actions on a block with the same
     * name (delete, add, overwrite, subsystem update), then, for an Inport, the action of its
     * controlling inport found among the children of this item's parent.
     */
    private void processDuplicateInport(CopyBlockAction action, DiffItem item) {
        Block block = action.getContributorBlock();
        List<MergeAction> ts = childrenOf(item);
        addNamedPortsFor(action, block, ts);
        String name = block.getName();
        for (MergeAction a: ts) {
            if (a instanceof DeleteBlockAction) {
                String srcBlockName = ((DeleteBlockAction)a).getBlock().getName();
                if (name.equals(srcBlockName))
                    action.addDependency(a);
            } else if (a instanceof BlockAddedAction) {
                String addedBlockName = ((BlockAddedAction)a).getBlock().getName();
                if (name.equals(addedBlockName)) {
                    action.addDependency(a);
                }
            } else if (a instanceof OverwriteBlockAction) {
                String dstBlockName = ((OverwriteBlockAction)a).getTarget().getName();
                if (name.equals(dstBlockName))
                    action.addDependency(a);
            } else if (a instanceof UpdateSubsystemBlockAction) {
                String targetName = ((UpdateSubsystemBlockAction) a).getSourceBlock2().getName();
                if (name.equals(targetName))
                    action.addDependency(a);
            }
        }
        if (block instanceof Inport) {
            Inport i = (Inport)block;
            PrimaryInport primary = i.getControllingInport();
            if (primary != null) {
                DiffItem primaryItem = findChildTreeNode(primary, TreeFlavor.Contributor, item.getParent());
                MergeAction a = primaryItem.getAction();
                AbstractAddedOrDeletedAction aod = primaryItem.getAddedOrDeletedAction();
                // From the primary's main action, only a copy or a subsystem update carrying a
                // "Port" attribute change is linked; its added/deleted action is checked
                // separately and linked when it is a block deletion.
                if (a instanceof CopyBlockAction) {
                    action.addDependency(a);
                } else if (a instanceof UpdateSubsystemBlockAction) {
                    if (isPortParameterSet((UpdateSubsystemBlockAction)a)) {
                        action.addDependency(a);
                    }
                }
                if (aod instanceof DeletedBlockAction) {
                    action.addDependency(aod);
                }
            } else {
                log.error("Null controlling inport for duplicate inport: " + ModelUtils.getPathString(i));
            }
        }
    }

    /**
     * Block counterpart of addNamedPorts: a block passing isEePort is matched in the INPUT
     * direction and an outport in the OUTPUT direction, both keyed by its port number; a null port
     * number adds nothing.
     */
    private void addNamedPortsFor(AbstractBlockAction action, Block b, List<MergeAction> actions) {
        if (ModelUtils.isEePort(b)) {
            String idx = ModelUtils.getPortNumber(b);
            if (idx != null) {
                List<MergeAction> nodes = findPortByPosition(idx, actions, PortDirection.INPUT);
                for (MergeAction a: nodes) {
                    action.addDependency(a);
                }
            }
        }
        if (ModelUtils.isOutport(b)) {
            String idx = ModelUtils.getPortNumber(b);
            if (idx != null) {
                List<MergeAction> nodes = findPortByPosition(idx, actions, PortDirection.OUTPUT);
                for (MergeAction a: nodes) {
                    action.addDependency(a);
                }
            }
        }
    }

    /**
     * Presence of an attribute change named "Port" is all that counts; its kind is not checked,
     * unlike hasNonDefaultParam.
     */
    private boolean isPortParameterSet(UpdateSubsystemBlockAction action) {
        return containsParamValue("Port", action.getAttributes());
    }

    /**
     * Case-sensitive lower-case "port", looked up in the extra parameters rather than the
     * attributes.
     */
    private boolean hasPortParameter(UpdateStateflowElement action) {
        return containsParamValue("port", action.getExtraParams());
    }

    /**
     * Exact, case-sensitive comparison; an empty list gives false, and a null name in the list is
     * tolerated because equals is called on the argument.
     */
    private boolean containsParamValue(String name, List<AttributeChange> attrs) {
        for (AttributeChange a: attrs) {
            if (name.equals(a.getName())) {
                return true;
            }
        }
        return false;
    }

    // Returns the port actions having the highest port number below the given one.
    private List<MergeAction> findPortByPosition(String strIdx, List<MergeAction> actions, PortDirection direction) {
        // Example: index "4" with candidate ports 1, 3, 3, 5 in that order: 1 sets the maximum,
        // the first 3 clears and replaces it, the second 3 is appended, 5 is not below 4, so both
        // 3s are returned in scan order.
        List<MergeAction> result = new LinkedList<MergeAction>();
        int idx;
        try {
            // A non-numeric index returns an empty immutable list; callers here only iterate it.
            idx = Integer.parseInt(strIdx);
        } catch (NumberFormatException nfe) {
            return Collections.emptyList();
        }

        // Starting at 0 means a port numbered 0 is kept only until a positive lower port appears,
        // and negative numbers never qualify; an index of 1 or less can return nothing but port 0.
        int maxValue = 0;
        for (MergeAction a: actions) {
            // Each action kind yields the element whose port number is compared; update actions
            // count only if they carry a port attribute, so other updates are skipped.
            Object b = null;
            if (a instanceof DeleteBlockAction) {
                b = ((DeleteBlockAction)a).getBlock();
            } else if (a instanceof CopyBlockAction) {
                b = ((CopyBlockAction)a).getContributorBlock();
            } else if (a instanceof UpdateSubsystemBlockAction) {
                if (isPortParameterSet((UpdateSubsystemBlockAction) a)) {
                    b = ((UpdateSubsystemBlockAction)a).getTargetBlock3();
                }
            } else if (a instanceof DeleteStateflowElementAction) {
                b = ((DeleteStateflowElementAction)a).getStateflowElement();
            } else if (a instanceof CopyStateflowElementAction) {
                b = ((CopyStateflowElementAction)a).getSourceElement();
            } else if (a instanceof UpdateStateflowElement) {
                if (hasPortParameter((UpdateStateflowElement)a)) {
                    b = ((UpdateStateflowElement)a).getContributor();
                }
            }
            if (b == null) { continue; }

            // The element must also be a port of the requested direction; blocks and Stateflow
            // elements use different port tests and name sources.
            String nval = null;
            if (direction == PortDirection.INPUT) {
                if (b instanceof Block) {
                    if (ModelUtils.isEePort((Block)b)) {
                        nval = ModelUtils.getPortNumber((Block)b);
                    }
                } else if (b instanceof GroupedElement) {
                    if (StateflowMergeScripts.isInputPort((GroupedElement)b)) {
                        nval = StateflowMergeScripts.portName((GroupedElement)b);
                    }
                }
            } else if (direction == PortDirection.OUTPUT) {
                if (b instanceof Block) {
                    if (ModelUtils.isOutport((Block)b)) {
                        nval = ModelUtils.getPortNumber((Block)b);
                    }
                } else if (b instanceof GroupedElement) {
                    if (StateflowMergeScripts.isOutputPort((GroupedElement)b)) {
                        nval = StateflowMergeScripts.portName((GroupedElement)b);
                    }
                }
            }
            if (nval != null) {
                // Port names that are not integers are ignored rather than ending the search.
                try {
                    int nidx = Integer.parseInt(nval);
                    if (nidx > maxValue && nidx < idx) {
                        result.clear();
                        maxValue = nidx;
                        result.add(a);
                    } else if (nidx == maxValue && nidx < idx) {
                        result.add(a);
                    }
                } catch (NumberFormatException e) {
                    // NOP - string not an integer
                }
            }
        }
        return result;
    }

    /**
     * Deleted block: nearest-lower-port links, line edits among this item's children touching the
     * block by name, then, when the parent item is neither a system nor a port change, line edits
     * among the parent's children attached to the parent block at the port this block represents,
     * and finally deletions of inports controlled by a primary inport.
     */
    private void processOutportChanges(DeleteBlockAction action, DiffItem item) {
        Block block = action.getBlock();
        List<MergeAction> actions = childrenOf(item);

        addNamedPortsFor(action, block, actions);

        String name = block.getName();
        for (MergeAction a: actions) {
            if (a instanceof DeleteLineAction) {
                DeleteLineAction dla = (DeleteLineAction) a;
                if (name.equals(dla.getSourceLabel()) || name.equals(dla.getDestinationLabel())) {
                    action.addDependency(dla);
                }
            } else if (a instanceof AddedLineAction) {
                AddedLineAction ala = (AddedLineAction) a;
                if (name.equals(ala.getSrcBlockName()) || name.equals(ala.getDstBlockName())) {
                    action.addDependency(ala);
                }
            }
        }

        if (!MergeUtils.isSystemChange(item.getParent())) {
            if (!MergeUtils.isPortChange(item.getParent())) {
                String name1 = null;
                String portid = null;
                if (ModelUtils.isOutport(block)) {
                    // The parent item's target element is taken as the enclosing block. Example:
                    // deleting an outport with port number "2" inside "Sub" links the parent's
                    // child line edits whose source is "Sub" on port "2".
                    name1 = ((Block)item.getParent().getChange().getTargetElement()).getName();
                    portid = ModelUtils.getPortNumber(block);
                    if (portid != null) {
                        actions = childrenOf(item.getParent());
                        for (MergeAction a: actions) {
                            if (a instanceof DeleteLineAction) {
                                DeleteLineAction dla = (DeleteLineAction) a;
                                if (name1.equals(dla.getSourceLabel()) && portid.equals(dla.getSourcePort())) {
                                    action.addDependency(dla);
                                }
                            } else if (a instanceof AddedLineAction) {
                                AddedLineAction ala = (AddedLineAction) a;
                                if (name1.equals(ala.getSrcBlockName()) && portid.equals(ala.getSrcPortName())) {
                                    action.addDependency(ala);
                                }
                            }
                        }
                    }
                } else if (ModelUtils.isEePort(block)) {
                    // Inputs match the destination side instead: lines whose destination is the
                    // parent block at this block's port number.
                    name1 = ((Block) item.getParent().getChange().getTargetElement()).getName();
                    portid = ModelUtils.getPortNumber(block);
                    if (portid != null) {
                        actions = childrenOf(item.getParent());
                        for (MergeAction a: actions) {
                            if (a instanceof DeleteLineAction) {
                                DeleteLineAction dla = (DeleteLineAction) a;
                                if (name1.equals(dla.getDestinationLabel()) && portid.equals(dla.getDestinationPort())) {
                                    action.addDependency(dla);
                                }
                            } else if (a instanceof AddedLineAction) {
                                AddedLineAction ala = (AddedLineAction) a;
                                if (name1.equals(ala.getDstBlockName()) && portid.equals(ala.getDstPortName())) {
                                    action.addDependency(ala);
                                }
                            }
                        }
                    }
                } else {
                    // Blocks without a numbered port map to a fixed port name: isPortOrOutport to
                    // "enable", trigger to "trigger", action to "ifaction", reset to "Reset"; any
                    // other block adds nothing here.
                    if (ModelUtils.isPortOrOutport(block)) {
                        name1 = "enable";
                        addPortsByTypeName(action, item, name1);
                    } else if (ModelUtils.isTriggerPort(block)) {
                        name1 = "trigger";
                        addPortsByTypeName(action, item, name1);
                    } else if (ModelUtils.isActionPort(block)) {
                        name1 = "ifaction";
                        addPortsByTypeName(action, item, name1);
                    } else if (ModelUtils.isResetPort(block)) {
                        name1 = "Reset";
                        addPortsByTypeName(action, item, name1);
                    }
                }
            }
        }

        // Each controlling inport is looked up by target element among the children of this item's
        // parent, and linked only when that item's own action is a block deletion.
        if (block instanceof PrimaryInport) {
            PrimaryInport pi = (PrimaryInport)block;
            List<Inport> inports = pi.getControllingInports();
            for (Inport i: inports) {
                DiffItem inportItem = findChildTreeNode(i, TreeFlavor.Target, item.getParent());
                MergeAction a = inportItem.getAction();
                if (a instanceof DeleteBlockAction) {
                    action.addDependency(inportItem.getAction());
                }
            }
        }
    }

    /**
     * Deleted lines match the port name case-insensitively but added lines exactly, so "Trigger"
     * links a deleted line to port "trigger" but not an added one.
     */
    private void addPortsByTypeName(DeleteBlockAction action, DiffItem item, String typeName) {
        List<MergeAction> actions = childrenOf(item.getParent());
        String name1 = ((Block)item.getParent().getChange().getTargetElement()).getName();
        for (MergeAction a: actions) {
            if (a instanceof DeleteLineAction) {
                DeleteLineAction dla = (DeleteLineAction) a;
                if (name1.equals(dla.getDestinationLabel()) && typeName.equalsIgnoreCase(dla.getDestinationPort())) {
                    action.addDependency(dla);
                }
            } else if (a instanceof AddedLineAction) {
                AddedLineAction ala = (AddedLineAction) a;
                if (name1.equals(ala.getDstBlockName()) && typeName.equals(ala.getDstPortName())) {
                    action.addDependency(ala);
                }
            }
        }
    }

    /**
     * Deleted Stateflow element: transition links first; for input or output ports, the line
     * outside the chart's owner block at the matching port and nearest-lower-port links; for a
     * junction with a port state, that state's transition links; for a port state, its junction's
     * deletion.
     */
    private void processSubsystemOutput(DeleteStateflowElementAction action, DiffItem item) {
        GroupedElement element = action.getStateflowElement();

        List<MergeAction> xs = collectTransitionDependencies(action, item);
        xs.stream().forEach(action::addDependency);

        boolean b1 = StateflowMergeScripts.isOutputPort(element);
        boolean b2 = StateflowMergeScripts.isInputPort(element);

        if (b1 || b2) {
            String strIdx = StateflowMergeScripts.triggerOrPortName(element);

            // The owner block's parent system supplies the elements scanned as lines; output ports
            // match lines whose source is the owner block, input ports lines whose destination is.
            Block superBlock = element.getContainer().getOwnerBlock();
            List<ContainerElement> blocks = ((SystemElement)(superBlock.getParent())).getBlocks();

            // The line's diff item is searched from the third ancestor of this item; if the tree
            // is shallower, ext ends up null and findTreeNode returns null, which takes the error
            // branch.
            DiffItem ext = item.getParent();
            if (ext != null) {
                ext = ext.getParent();
            }
            if (ext != null) {
                ext = ext.getParent();
            }

            for (ContainerElement line: blocks) {
                Block sys = null;
                if (b1) {
                    sys = line.getSourceBlock();
                } else {
                    sys = line.getDestinationBlock();
                }
                if (sys == superBlock) {
                    String portNo = null;
                    if (b1) {
                        portNo = MergeUtils.getSourcePortName(line);
                    } else {
                        portNo = MergeUtils.getDestinationPortName(line);
                    }
                    // A null port name skips matching; otherwise names compare case-insensitively.
                    if (strIdx != null) {
                        if (strIdx.equalsIgnoreCase(portNo)) {
                            DiffItem targetNode = findTreeNode(line, TreeFlavor.Target, ext);
                            if (targetNode == null) {
                                log.error("Could not set dependency for input/output object inside Stateflow Chart. Path: " + ModelUtils.getPathString(line));
                            } else {
                                MergeAction lineAction = targetNode.getAction();
                                if (lineAction instanceof DeleteLineAction) {
                                    action.addDependency(lineAction);
                                    // Only the first matching line with a delete or add action is
                                    // linked; a matching line with neither lets the scan continue.
                                    break;
                                } else if (targetNode.getAddedOrDeletedAction() instanceof AddedLineAction) {
                                    action.addDependency(targetNode.getAddedOrDeletedAction());
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        }
        if (b1 || b2) {
            addNamedPorts(action, action.getStateflowElement(), childrenOf(item));
        }

        if (element instanceof LabeledJunctionNode) {
            Optional<PortState> ps = ((LabeledJunctionNode)element).getPortState();
            if (ps.isPresent()) {
                PortState state = ps.get();
                // The port state is searched by target element in the subtree of the nearest chart
                // item, and only its deletion's transition links are copied over.
                DiffItem container = findParentContainer(item);
                DiffItem fromEndpoint = findTreeNode(state, TreeFlavor.Target, container);
                MergeAction nodeAction = (fromEndpoint != null) ? fromEndpoint.getAction() : null;
                if (nodeAction instanceof DeleteStateflowElementAction) {
                    List<MergeAction> l = collectTransitionDependencies((DeleteStateflowElementAction)nodeAction, fromEndpoint);
                    l.stream().forEach(action::addDependency);
                }
            }
        }
        if (element instanceof PortState) {
            PortState ps = (PortState)element;
            Optional<LabeledJunctionNode> o = ps.getJunction();
            if (o.isPresent()) {
                LabeledJunctionNode ln = o.get();
                // Unlike processConnectionPort, the junction is searched in the whole subtree of
                // the nearest chart item, not just direct children.
                DiffItem stateTN = findParentContainer(item);
                DiffItem junctionTN = findTreeNode(ln, TreeFlavor.Target, stateTN);
                MergeAction a = (junctionTN != null) ? junctionTN.getAction() : null;
                if (a instanceof DeleteStateflowElementAction) {
                    action.addDependency(a);
                }
            } else {
                log.error("Missing matching port junction for connection port: " + StateflowMergeScripts.buildStateflowPath(ps));
            }
        }
    }


    /**
     * Collects the delete/add actions of transitions that connect the deleted element with elements outside of it.
     */
    private List<MergeAction> collectTransitionDependencies(DeleteStateflowElementAction action, DiffItem item) {
        List<MergeAction> actions = new ArrayList<MergeAction>();
        GroupedElement element = action.getStateflowElement();
        // Transition items are searched in the nearest chart item's subtree by target element.
        DiffItem ext = findParentContainer(item);

        // A set merges chart nodes that are related to several elements of the subtree, so each is
        // considered once.
        Set<ChartNode> ets = new HashSet<ChartNode>();
        collectDependentElements(item, ets);

        boolean use;
        for (ChartNode t: ets) {
            // Transitions without a destination are used when they are neither the element nor
            // inside it.
            if (t.isLocal() || t.getDestination() == null) { // local transitions
                use = isNotAncestor(t, element);
            } else { // full transitions
                // A self-loop on the element is treated like a local transition; otherwise a
                // transition is used when either end lies outside the element. Example: child
                // state to a state outside gives false or true, so it is used; two children of the
                // element give false and false, so it is skipped.
                if (element.equals(t.getSource()) && element.equals(t.getDestination())) {
                    use = isNotAncestor(t, element);
                } else {
                    use = isNotAncestor(t.getSource(), element) || isNotAncestor(t.getDestination(), element);
                }
            }

            if (use) {
                DiffItem ti = findTreeNode(t, TreeFlavor.Target, ext);
                if (ti != null) {
                    if (ti.getAction() instanceof DeleteTransitionAction) {
                        actions.add(ti.getAction());
                    } else if (ti.getAddedOrDeletedAction() instanceof TargetTransitionAddedAction) {
                        actions.add(ti.getAddedOrDeletedAction());
                    } else {
                        String msg  = "Dependent node found but there is no merge action for it. Node: '" +
                                StateflowMergeScripts.buildStateflowPath(element) + "' DependentNode: '"
                                + StateflowMergeScripts.buildStateflowPath((GroupedElement) t) + "'";
                        // A missing action is only a warning for transitions without a destination
                        // and an error for the rest.
                        if (t.getDestination() == null) {
                            log.warn(msg);
                        } else {
                            log.error(msg);
                        }
                    }
                } else {
                       log.error("Could not find node for tn: " + StateflowMergeScripts.buildStateflowPath((GroupedElement) t));
                }
            }
        }
        return actions;
    }

    /**
     * True when child is neither ancestor nor inside it. An AtomicUnit ancestor is replaced by its
     * owner's chart after the equality check, so elements anywhere in that chart count as inside.
     */
    private boolean isNotAncestor(ModelElement child, GroupedElement ancestor) {
        if (child.equals(ancestor)) { return false; }
        if (ancestor instanceof AtomicUnit) {
            ancestor = ((AtomicUnit)ancestor).getChartOfOwner();
        }
        ModelElement parent = child.getParent();
        while (parent != null) {
            if (parent.equals(ancestor)) {
                return false;
            }
            parent = parent.getParent();
        }
        return true;
    }

    /**
     * Gathers chart nodes related inward and outward to each target element in the subtree; a
     * Stateflow target element returns at once, so its children are not visited either.
     */
    private void collectDependentElements(DiffItem item, Set<ChartNode> ets) {
        ModelElement e = item.getChange().getTargetElement();
        if (e instanceof StateflowElement) {
            return;
        }

        Set<ModelElement> ns = ChangeListener2.findRelated(e, LineDirection.IN);
        for (ModelElement n: ns) {
            if (n instanceof ChartNode || n instanceof GroupElement) {
                ets.add((ChartNode)n);
            }
        }
        ns = ChangeListener2.findRelated(e, LineDirection.OUT);
        for (ModelElement n: ns) {
            if (n instanceof ChartNode || n instanceof GroupElement) {
                ets.add((ChartNode)n);
            }
        }

        DiffItem [] items = item.getChildArray();
        for (DiffItem i: items) { collectDependentElements(i, ets); }
    }

    /**
     * Process deep transition merge
     */
    private void processMergeLinks(CopyStateflowTransitionAction action, DiffItem item) {
        // Both transition ends are looked up by contributor element in the nearest chart item's
        // subtree; a null end or an absent chart item leaves that end null, which addSourcePorts
        // ignores.
        DiffItem state = findParentContainer(item);
        DiffItem sourceState = null;
        ModelElement src  = action.getSourceTransition().getSource();
        if (src != null)
            sourceState = findTreeNode(src, TreeFlavor.Contributor, state);

        DiffItem destState = null;
        ModelElement dst  = action.getSourceTransition().getDestination();
        if (dst != null)
            destState = findTreeNode(dst, TreeFlavor.Contributor, state);

        addSourcePorts(action, sourceState);
        addSourcePorts(action, destState);
    }

    /**
     * Can add up to three links per end: the nearest enclosing copied element, the nearest
     * enclosing target-deleted element, and the end's own action when it is blocked.
     */
    private void addSourcePorts(MergeAction action, DiffItem ti) {
        if (ti != null) {
            MergeAction connectedOut = findConnectedOutport(ti);
            if (connectedOut != null) {
                action.addDependency(connectedOut);
            }
            MergeAction data = findDataSource(ti);
            if (data != null) {
                action.addDependency(data);
            }
            if (ti.getAction() instanceof BlockedMergeAction) {
                action.addDependency(ti.getAction());
            }
        }
    }

    /**
     * Walks from the item itself upward and stops with null at the first item whose contributor
     * element is a ChartState, before testing that item's action, so search never leaves the
     * chart.
     */
    private MergeAction findDataSource(DiffItem item) {
        while (item != null) {
            if (item.getChange().getContributorElement() instanceof ChartState) {
                return null;
            }
            if (item.getAddedOrDeletedAction() instanceof TargetStateflowElementDeletedAction) {
                return item.getAddedOrDeletedAction();
            }
            item = item.getParent();
        }
        return null;
    }

    /**
     * Same upward walk as findDataSource but returns the first main action that is a Stateflow
     * copy; the starting item is tested first, so a copied endpoint returns its own copy.
     */
    private MergeAction findConnectedOutport(DiffItem item) {
        while (item != null) {
            if (item.getChange().getContributorElement() instanceof ChartState) {
                return null;
            }
            if (item.getAction() instanceof CopyStateflowElementAction) {
                return item.getAction();
            }
            item = item.getParent();
        }
        return null;
    }

    /**
     * Checks the item itself first and both element sides, so an item whose chart exists only in
     * the target or only in the contributor is still found; null when no ancestor qualifies.
     */
    private DiffItem findParentContainer(DiffItem item) {
        while (item != null) {
            if (item.getChange().getContributorElement() instanceof ChartState || item.getChange().getTargetElement() instanceof ChartState) {
                return item;
            }
            item = item.getParent();
        }
        return null;
    }

    /**
     * Pre-order depth-first search that includes the starting item and returns the first match in
     * child order; a null starting item returns null.
     */
    private DiffItem findTreeNode(ModelElement element, TreeFlavor flavor, DiffItem items) {
        if (items == null) {
            return null;
        }
        ModelElement item = null;
        switch (flavor)
        {
            case Contributor:
                item = items.getChange().getContributorElement();
                break;
            case Target:
                item = items.getChange().getTargetElement();
                break;
            // An unsupported flavor leaves the compared element null; element.equals(null) is
            // false, so the search simply goes on into the children.
            default:
                log.error("Unexpected tree flavor value: " + flavor);
                break;
        }
        if (element.equals(item)) {
            return items;
        } else {
            DiffItem [] subItems = items.getChildArray();
            for (DiffItem i: subItems) {
                DiffItem targetItem = findTreeNode(element, flavor, i);
                if (targetItem != null) {
                    return targetItem;
                }
            }
        }
        return null;
    }

    /**
     * Compares only the direct children of item, never item itself, and returns the first match or
     * null.
     */
    private DiffItem findChildTreeNode(ModelElement element, TreeFlavor flavor, DiffItem item) {
        DiffItem [] items = item.getChildArray();
        for (DiffItem i: items) {
            ModelElement item1 = null;
            switch (flavor)
            {
                case Contributor:
                    item1 = i.getChange().getContributorElement();
                    break;
                case Target:
                    item1 = i.getChange().getTargetElement();
                    break;
                default:
                    log.error("Unexpected tree flavor value: " + flavor);
                    break;
            }
            if (element.equals(item1)) {
                return i;
            }
        }
        return null;
    }

    /**
     * Copied line: links the copies or deletions of its source and destination blocks among the
     * siblings, then child actions competing for the same destination port or changing the
     * endpoints' port layout, then port elements inside Stateflow or subsystem endpoint blocks
     * whose names match the line's ports.
     */
    private void processSignalLine(CopyLineAction action, DiffItem item) {
        DiffItem srcBlock = null;
        Block sb = action.getLine().getSourceBlock();
        // Either end block may be null; addIfChangedOutputs ignores a null item.
        if (sb != null) {
            srcBlock = findChildTreeNode(sb,
                                         TreeFlavor.Contributor, item.getParent());
        }

        DiffItem dstBlock = null;
        Block db = action.getLine().getDestinationBlock();
        if (db != null) {
            dstBlock = findChildTreeNode(db,
                                         TreeFlavor.Contributor, item.getParent());
        }

        addIfChangedOutputs(action, srcBlock);
        addIfChangedOutputs(action, dstBlock);

        List<MergeAction> actions = childrenOf(item);
        String srcLabel = action.getSrcBlockName();
        String dstLabel = action.getDstBlockName();

        String srcPortName = action.getSrcPortName();
        String dstPortName = action.getDstPortName();
        boolean eventAdded = MergeUtils.isEventId(dstPortName);


        for (MergeAction a: actions) {
            if (a instanceof DeleteLineAction) {
                DeleteLineAction dla = (DeleteLineAction) a;
                // A deleted line must target the same destination port, and the destination
                // block's diff item must map this line's destination block on the contributor side
                // to the deleted line's on the target side. Example: both lines end at "Gain" port
                // "1" and the Gain item pairs the two blocks, so it is linked.
                if (dstPortName.equals(dla.getDestinationPort())) {
                    DiffItem ti = findTreeNode(dla.getLine().getDestinationBlock(), TreeFlavor.Target, item.getParent());
                    Block cb = (Block)ti.getChange().getContributorElement();
                    Block tb = (Block)ti.getChange().getTargetElement();
                    if (cb != null && cb.equals(action.getLine().getDestinationBlock()) &&
                            tb != null && tb.equals(dla.getLine().getDestinationBlock())) {
                        action.addDependency(dla);
                    }
                }
            } else if (a instanceof AddedLineAction) {
                AddedLineAction ala = (AddedLineAction) a;
                // The merged block's name is used when one is found, otherwise the copied line's
                // destination label.
                Block block = MergeUtils.findMergedBlock(action.getLine().getDestinationBlock());

                String blockName = (block != null) ? block.getName() : dstLabel;
                if (blockName.equals(ala.getDstBlockName()) && dstPortName.equals(ala.getDstPortName())) {
                    action.addDependency(ala);
                }
            } else if (a instanceof OverwriteBlockAction) {
                OverwriteBlockAction oba = (OverwriteBlockAction)a;
                String contrBlockName = oba.getContributorName();
                if (contrBlockName.equals(srcLabel) || contrBlockName.equals(dstLabel)) {
                    // Port changes are checked on the overwrite action's own diff item, unlike
                    // addRelatedTerminators, which checks the item being processed.
                    if (hasPortChanges(a.getDiffItem())) {
                        action.addDependency(oba);
                    }
                }
            } else if (a instanceof UpdatedBlockAction) {
                UpdatedBlockAction uba = (UpdatedBlockAction) a;
                if (uba.getTargetElement() != null) {
                    String contrBlockName = uba.getTargetElement().getName();
                    if (contrBlockName.equals(srcLabel) || contrBlockName.equals(dstLabel)) {
                        if (hasPortChanges(a.getDiffItem())) {
                            action.addDependency(uba);
                        }
                    }
                }
            } else if (eventAdded && a instanceof UpdateSubsystemBlockAction) {
                UpdateSubsystemBlockAction ua = (UpdateSubsystemBlockAction) a;
                if (ua.getTargetBlock3().getName().equals(dstLabel)) {
                    if (containsParamValue("ShowSubsystemReinitializePorts", ua.getAttributes())) {
                        action.addDependency(ua);
                    }
                }
            }
        }

        ContainerElement ce = action.getLine();
        Block block = ce.getSourceBlock();
        if (ModelUtils.usesStateflowSemantics(block)) {
            // The Stateflow block's item is searched by contributor block name among this item's
            // direct children.
            DiffItem ti = findNodeByName(item, srcLabel, TreeFlavor.Contributor);
            if (ti != null) {
                List<MergeAction> l = collectNestedNodes(ti);
                for (MergeAction a: l) {
                    if (a instanceof CopyStateflowElementAction) {
                        CopyStateflowElementAction csea = (CopyStateflowElementAction)a;
                        GroupedElement element = csea.getSourceElement();
                        if (StateflowMergeScripts.isOutputPort(element)) {
                            String name = StateflowMergeScripts.triggerOrPortName(element);
                            // Source ports compare exactly; the destination side below compares
                            // case-insensitively, so "Trigger" matches "trigger" only there.
                            if (srcPortName.equals(name)) {
                                action.addDependency(csea);
                            }
                        }
                    } else if (a instanceof TargetStateflowElementDeletedAction) {
                        TargetStateflowElementDeletedAction dba = (TargetStateflowElementDeletedAction)a;
                        GroupedElement element = dba.getElement();
                        if (StateflowMergeScripts.isOutputPort(element)) {
                            String name = StateflowMergeScripts.triggerOrPortName(element);
                            if (srcPortName.equals(name)) {
                                action.addDependency(dba);
                            }
                        }
                    }
                }
            }
        } else if (ModelUtils.isSubsystem(ce.getSourceBlock())) {
            DiffItem ti = findNodeByName(item, srcLabel, TreeFlavor.Contributor);
            if (ti != null) {
                List<MergeAction> l = collectChildren(ti);
                for (MergeAction a: l) {
                    if (a instanceof CopyBlockAction) {
                        CopyBlockAction cba = (CopyBlockAction)a;
                        Block element = cba.getContributorBlock();
                        if (ModelUtils.isOutport(element)) {
                            String name = ModelUtils.getPortNumber(element);
                            if (srcPortName.equals(name)) {
                                action.addDependency(cba);
                            }
                        }
                    } else if (a instanceof DeletedBlockAction) {
                        DeletedBlockAction dba = (DeletedBlockAction)a;
                        Block element = dba.getBlock();
                        if (ModelUtils.isOutport(element)) {
                            String name = ModelUtils.getPortNumber(element);
                            if (srcPortName.equals(name)) {
                                action.addDependency(dba);
                            }
                        }
                    }
                }
            }
        }

        if (ModelUtils.usesStateflowSemantics(ce.getDestinationBlock())) {
            DiffItem ti = findNodeByName(item, dstLabel, TreeFlavor.Contributor);
            if (ti != null) {
                List<MergeAction> l = collectNestedNodes(ti);
                for (MergeAction a: l) {
                    if (a instanceof CopyStateflowElementAction) {
                        CopyStateflowElementAction csea = (CopyStateflowElementAction)a;
                        GroupedElement element = csea.getSourceElement();
                        if (StateflowMergeScripts.isInputPort(element)) {
                            String name = StateflowMergeScripts.triggerOrPortName(element);
                            if (dstPortName.equalsIgnoreCase(name)) {
                                action.addDependency(csea);
                            }
                        }
                    } else if (a instanceof TargetStateflowElementDeletedAction) {
                        TargetStateflowElementDeletedAction dba = (TargetStateflowElementDeletedAction)a;
                        GroupedElement element = dba.getElement();
                        if (StateflowMergeScripts.isInputPort(element)) {
                            String name = StateflowMergeScripts.triggerOrPortName(element);
                            if (dstPortName.equalsIgnoreCase(name)) {
                                action.addDependency(dba);
                            }
                        }
                    }
                }
            }
        } else if (ModelUtils.isSubsystem(ce.getDestinationBlock())) {
            // For a plain subsystem destination, matchesInputPort also accepts the fixed-name
            // special ports, not just numbered inputs.
            DiffItem ti = findNodeByName(item, dstLabel, TreeFlavor.Contributor);
            if (ti != null) {
                List<MergeAction> l = collectChildren(ti);
                for (MergeAction a: l) {
                    if (a instanceof CopyBlockAction) {
                        CopyBlockAction cba = (CopyBlockAction)a;
                        if (matchesInputPort(cba.getContributorBlock(), dstPortName)) {
                            action.addDependency(cba);
                        }
                    } else if (a instanceof DeletedBlockAction) {
                        DeletedBlockAction dba = (DeletedBlockAction)a;
                        if (matchesInputPort(dba.getBlock(), dstPortName)) {
                            action.addDependency(dba);
                        }
                    }
                }
            }
        }
    }

    /**
     * Numbered inputs compare exactly, fixed-name ports case-insensitively: port "Enable" matches
     * an isPortOrOutport block, port "1" matches an isEePort block numbered "1".
     */
    private boolean matchesInputPort(Block block, String portName) {
        if (ModelUtils.isEePort(block) && portName.equals(ModelUtils.getPortNumber(block))) {
            return true;
        }
        if (ModelUtils.isPortOrOutport(block) && portName.equalsIgnoreCase("enable")) {
            return true;
        }
        if (ModelUtils.isTriggerPort(block) && portName.equalsIgnoreCase("trigger")) {
            return true;
        }
        if (ModelUtils.isActionPort(block) && portName.equalsIgnoreCase("ifaction")) {
            return true;
        }
        if (ModelUtils.isResetPort(block) && portName.equalsIgnoreCase("Reset")) {
            return true;
        }
        return false;
    }

    /**
     * A null kind counts as unchanged, so only attributes with an explicit non-UNCHANGED kind make
     * this true.
     */
    private boolean hasNonDefaultParam(DiffItem item, String name) {
        List<AttributeChange> attrs = item.getChange().getAttributeChanges();
        for (AttributeChange a: attrs) {
            if (a.getName().equals(name) && a.getKind() != null && a.getKind() != ChangeKind2.UNCHANGED) {
                return true;
            }
        }
        return false;
    }

    /**
     * Every child change with the given name is checked, and any of its attributes with a
     * non-null, non-UNCHANGED kind makes this true.
     */
    private boolean hasNonDefaultSubParam(DiffItem item, String name) {
        List<ChildChange> cs = item.getChange().getChildChanges();
        for (ChildChange c: cs) {
            if (c.getName().equals(name)) {
                List<AttributeChange> ics = c.getAttributeChanges();
                for (AttributeChange ic: ics) {
                    if (ic.getKind() != null && ic.getKind() != ChangeKind2.UNCHANGED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Null items add nothing; otherwise up to two links, from a copy or blocked main action and
     * from a block-deletion added/deleted action.
     */
    private void addIfChangedOutputs(MergeAction action, DiffItem item) {
        if (item != null) {
            MergeAction a = item.getAction();
            if (a instanceof CopyBlockAction) {
                action.addDependency(a);
            } else if (a instanceof BlockedMergeAction) {
                action.addDependency(a);
            }
            AbstractAddedOrDeletedAction d = item.getAddedOrDeletedAction();
            if (d instanceof DeletedBlockAction) {
                action.addDependency(d);
            }
        }
    }

    /**
     * Direct children only; first child whose chosen-side element is a Block with exactly that
     * name. Unlike the other lookups, Base is supported, and an unknown flavor throws instead of
     * logging.
     */
    private DiffItem findNodeByName(DiffItem item, String name, TreeFlavor flavor) {
        List<DiffItem> items = Arrays.asList(item.getChildren());
        for (DiffItem i: items) {
            ChangeSet ch = i.getChange();
            ModelElement contr = null;
            switch (flavor) {
                case Contributor: contr = ch.getContributorElement(); break;
                case Target: contr = ch.getTargetElement(); break;
                case Base: contr = ch.getBaseElement(); break;
                default: throw new RuntimeException("Unexpected value for TreeFlavor: " + flavor);
            }
            Block b = null;
            if (contr != null && contr instanceof Block) { b = (Block)contr; }
            if (b != null && name.equals(b.getName())) {
                return i;
            }
        }
        return null;
    }

    /**
     * For each direct child, its main action precedes its added/deleted action, so one child can
     * add two entries; children with neither add none.
     */
    private List<MergeAction> childrenOf(DiffItem item) {
        List<MergeAction> actions = new LinkedList<MergeAction>();
        List<DiffItem> items = Arrays.asList(item.getChildren());
        for (DiffItem i: items) {
            MergeAction ma = i.getAction();
            if (ma != null) {
                actions.add(ma);
            }

            AbstractAddedOrDeletedAction a = i.getAddedOrDeletedAction();
            if (a != null) {
                actions.add(a);
            }
        }
        return actions;
    }

    /**
     * Same collection as childrenOf, read through the child array.
     */
    private List<MergeAction> collectChildren(DiffItem item) {
        List<MergeAction> actions = new LinkedList<MergeAction>();
        DiffItem [] items = item.getChildArray();

        for (DiffItem i: items) {
            MergeAction ma = i.getAction();
            if (ma != null) {
                actions.add(ma);
            }

            AbstractAddedOrDeletedAction a = i.getAddedOrDeletedAction();
            if (a != null) {
                actions.add(a);
            }
        }
        return actions;
    }

    /**
     * Only the first direct child whose element is a ChartState is used, and only its direct
     * children's actions are returned; without such a child an empty immutable list comes back.
     */
    private List<MergeAction> collectNestedNodes(DiffItem item) {
        DiffItem chartItem = null;
        DiffItem [] items = item.getChildArray();
        for (DiffItem i: items) {
            if (i.getChange().getElement() instanceof ChartState) {
                chartItem = i;
                break;
            }
        }
        if (chartItem != null) {
            return collectChildren(chartItem);
        }
        return Collections.emptyList();
    }
}
