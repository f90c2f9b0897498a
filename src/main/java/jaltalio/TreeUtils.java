/*
 * Static helpers over two linked trees: model elements, and diff items whose comparison points to
 * a target and a contributor element. stableKey gives the identifier string of an element, or
 * null, and most other methods build on it: collectNodes gathers the keyed elements of a subtree,
 * identify adds fallbacks for the root and for states, and findAncestor climbs diff items to the
 * nearest keyed one. nodeFor picks the side, and childrenFor, with collectVisible, visit and
 * isExpandable, lists the diff items shown under a node on that side, looking through states that
 * are not subcharted.
 */
package jaltalio;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class TreeUtils {
    /**
     * Returns an empty set for null; otherwise the keyed nodes of the subtree in pre-order, with
     * each parent before its children.
     */
    public static Set collectNodes(ModelElement node) {
        if (node == null) {
            return Collections.emptySet();
        } else {
            // Insertion order keeps the traversal order, and a node reached twice is kept only
            // once.
            LinkedHashSet<ModelElement> collected = new LinkedHashSet();
            collectNodesInto(node, collected);
            return collected;
        }
    }

    private static void collectNodesInto(ModelElement node, LinkedHashSet collected) {
        if (node != null) {
            // A node without a stable key is left out, but its children are still searched below.
            if (stableKey(node) != null) {
                collected.add(node);
            }

            Iterator iterator = node.getChildren().iterator();

            while(iterator.hasNext()) {
                ModelElement child = (ModelElement)iterator.next();
                collectNodesInto(child, collected);
            }

        }
    }

    /**
     * Climbs from node towards the root and returns the nearest ancestor whose element on the
     * chosen side has a stable key; node itself is only considered once it has no parent.
     */
    public static DiffItem findAncestor(DiffItem node, TreeFlavor type) {
        DiffItem parent = node.getParent();
        if (parent == null) {
            ModelElement contrib = nodeFor(node, type);
            if (contrib == null) {
                return null;
            } else {
                // For a group root the result is the child whose element on this side equals the
                // group's system; when no child matches, control falls through to null.
                if (contrib instanceof DiffRoot) {
                    DiffRoot groupNode = (DiffRoot)contrib;
                    DiffItem[] childs = node.getChildren();

                    for (DiffItem child : childs) {
                        ModelElement node2 = nodeFor(child, type);
                        // nodeFor may return null for a child on this side; such a child is
                        // skipped.
                        if (node2 != null && node2.equals(groupNode.system)) {
                            return child;
                        }
                    }
                } else {
                    // A top-level system or chart element is its own anchor.
                    if (contrib instanceof SystemElement) {
                        return node;
                    }

                    if (contrib instanceof ChartState) {
                        return node;
                    }
                }

                return null;
            }
        } else if (stableKey(nodeFor(parent, type)) != null) {
            return parent;
        } else {
            return findAncestor(parent, type);
        }
    }

    /**
     * Maps null to the empty string and each ':' to '-', so "12:3" becomes "12-3".
     */
    private static String sanitize(String val) {
        if (val == null) {
            return "";
        } else {
            return val.replace(":", "-");
        }
    }

    /**
     * Tries stableKey first; when that gives null, the root system gets DEFAULT_SID and the state
     * kinds tested below get a chart-and-state id even when they are not subcharted.
     */
    public static String identify(ModelElement node) {
        if (node == null) {
            return null;
        } else {
            String sid = stableKey(node);
            if (sid != null) {
                return sid;
            } else if (ModelUtils.isRootSystem(node)) {
                return SidDefaults.DEFAULT_SID;
            } else if (!(node instanceof ChartState2) && !(node instanceof BoxNode) && (!(node instanceof FunctionState) || node instanceof SimulinkFunctionState)) {
                return null;
            } else {
                AbstractState state = (AbstractState)node;
                // An atomic unit owned by a reference block gets no identifier.
                if (state instanceof AtomicUnit && ModelUtils.isReferenceBlock(((AtomicUnit)state).getOwner())) {
                    return null;
                } else {
                    String owningId = sanitize(String.valueOf(state.getChart().getId()));
                    String stateId = sanitize(String.valueOf(state.getId()));
                    // Example: chart id 7 and state id 3 give "id_7_ssid_3_", the same shape
                    // formatIdentifier builds.
                    return String.format("id_%s_ssid_%s_", owningId, stateId);
                }
            }
        }
    }

    /**
     * Returns the key an element is tracked by, or null when it has none; the instanceof tests run
     * in order and the first match decides, so reordering them changes keys for elements that are
     * of several types.
     */
    public static String stableKey(ModelElement node) {
        if (node == null) {
            return null;
        } else {
            Object contrib;
            // A system element takes its key from the element it refers to: a group root gives
            // DEFAULT_SID, a block gives that block's key, and anything else gives null.
            if (node instanceof SystemElement) {
                SystemElement system = (SystemElement)node;
                contrib = system.getReferencedElement();
                if (contrib instanceof DiffRoot) {
                    return SidDefaults.DEFAULT_SID;
                } else {
                    return contrib instanceof Block ? stableKey((Block)system.getReferencedElement()) : null;
                }
            } else {
                Block block;
                String id;
                if (node instanceof Block) {
                    block = (Block)node;
                    // Blocks that carry a reference, and blocks without a parent, have no key.
                    if (block.getReference() != null) {
                        return null;
                    } else if (block.getParent() == null) {
                        return null;
                    } else {
                        // Example: SID "4:12" gives "sid_4-12_"; a null SID becomes "" and gives
                        // "sid__".
                        id = sanitize(block.getProperties().getProperty("SID"));
                        return String.format("sid_%s_", id);
                    }
                } else if (node instanceof ChartState) {
                    ChartState chart = (ChartState)node;
                    // Only a chart that is neither linked nor embedded is keyed, as chart_id_
                    // followed by its sanitized id.
                    if (isStandalone(chart)) {
                        id = sanitize(String.valueOf(chart.getId()));
                        return String.format("chart_id_%s_", id);
                    } else {
                        return null;
                    }
                } else {
                    if (node instanceof AbstractState) {
                        if (node instanceof BoxNode) {
                            BoxNode box = (BoxNode)node;
                            // An atomic box is keyed only when its owner is a subsystem block; any
                            // other box only when it is subcharted.
                            if (box instanceof AtomicBoxState) {
                                if (ModelUtils.isSubSystemBlock(((AtomicBoxState)box).getOwner())) {
                                    return formatIdentifier(box);
                                }

                                return null;
                            }

                            if (box.isSubcharted()) {
                                return formatIdentifier(box);
                            }

                            return null;
                        }

                        if (node instanceof FunctionState) {
                            FunctionState function = (FunctionState)node;
                            // A function must be subcharted to be keyed, and inline functions
                            // never are.
                            if (function.isSubcharted()) {
                                if (function.isInline()) {
                                    return null;
                                }

                                // An owner-block function has no key of its own: it borrows the
                                // key of its owner block's parent, unless that owner is a
                                // reference block.
                                if (function.isSimulinkBased()) {
                                    block = ((SimulinkFunctionState)function).getOwner();
                                    if (ModelUtils.isReferenceBlock(block)) {
                                        return null;
                                    }

                                    return stableKey(block.getParent());
                                }

                                return formatIdentifier(function);
                            }

                            return null;
                        }

                        // Other owner-block states follow the same borrowing rule.
                        if (node instanceof SimulinkBasedState) {
                            block = ((SimulinkBasedState)node).getOwner();
                            if (ModelUtils.isReferenceBlock(block)) {
                                return null;
                            }

                            return stableKey(block.getParent());
                        }

                        if (node instanceof ChartState2) {
                            ChartState2 chartState = (ChartState2)node;
                            // Atomic subcharts use the owner test applied to atomic boxes; other
                            // chart states must be subcharted.
                            if (chartState instanceof AtomicSubchartState) {
                                AtomicSubchartState subChart = (AtomicSubchartState)chartState;
                                if (ModelUtils.isSubSystemBlock(subChart.getOwner())) {
                                    return formatIdentifier(chartState);
                                }

                                return null;
                            }

                            if (chartState.isSubcharted()) {
                                return formatIdentifier(chartState);
                            }

                            return null;
                        }
                    }

                    return null;
                }
            }
        }
    }

    /**
     * Builds id_<chart id>_ssid_<state id>_ from the sanitized ids.
     */
    private static String formatIdentifier(AbstractState state) {
        String owningId = sanitize(String.valueOf(state.getChart().getId()));
        String stateId = sanitize(String.valueOf(state.getId()));
        return String.format("id_%s_ssid_%s_", owningId, stateId);
    }

    public static boolean isStandalone(ChartState node) {
        return !node.isLinked() && !node.isEmbedded();
    }

    /**
     * Picks the element on the requested side of a diff item's comparison, and callers handle a
     * null element; any other flavour throws IllegalArgumentException, and a null flavour fails in
     * the switch with NullPointerException.
     */
    public static ModelElement nodeFor(DiffItem contrib, TreeFlavor type) {
        switch (type) {
            case Target:
                return contrib.getComparison().getTarget();
            case Contributor:
                return contrib.getComparison().getContributor();
            default:
                throw new IllegalArgumentException("Unexpected value for TreeFlavor: " + type);
        }
    }

    /**
     * Maps each diff item shown under node on this side to its element; the map is a HashMap, so
     * it carries no order.
     */
    public static Map childrenFor(DiffItem node, TreeFlavor type) {
        Map<DiffItem, ModelElement> map = new HashMap();
        List<DiffItem> children = new ArrayList();
        ModelElement contrib = nodeFor(node, type);
        // With no element on this side, the diff children are taken as they are.
        if (contrib == null) {
            children.addAll(Arrays.asList(node.getChildren()));
        } else {
            // A collapsed chart shows nothing beneath it.
            if (contrib instanceof ChartState && ((ChartState)contrib).isCollapsed()) {
                return map;
            }

            // Under a group root, the shown items are the children of the first child whose
            // element equals the group's system; with a null system or no match the list stays
            // empty.
            if (contrib instanceof DiffRoot) {
                SystemElement groupNode = ((DiffRoot)contrib).system;
                if (groupNode != null) {
                    for (DiffItem child : node.getChildren()) {
                        ModelElement node2 = nodeFor(child, type);
                        if (groupNode.equals(node2)) {
                            children.addAll(Arrays.asList(child.getChildren()));
                            break;
                        }
                    }
                }
            } else if (ModelUtils.isRootSystem(contrib)) {
                children.addAll(Arrays.asList(node.getChildren()));
            } else if (node.getParent() == null) {
                children.addAll(Arrays.asList(node.getChildren()));
            } else {
                children.addAll(Arrays.asList(node.getChildren()));
            }
        }

        // Expands the list through states that are not subcharted, so items nested inside such
        // states are listed too.
        List<DiffItem> valid = collectVisible(type, children);

        for (DiffItem child : valid) {
            ModelElement node2 = nodeFor(child, type);
            // Named-object elements are left out of the result even when visible.
            if (node2 != null && !(node2 instanceof NamedObjectNode)) {
                map.put(child, node2);
            }
        }

        return map;
    }

    /**
     * Keeps first-seen order and drops duplicates, so an item reached from two starting children
     * appears once.
     */
    private static List collectVisible(TreeFlavor type, List children) {
        LinkedHashSet<DiffItem> visible = new LinkedHashSet();
        Iterator iterator = children.iterator();

        while(iterator.hasNext()) {
            DiffItem child = (DiffItem)iterator.next();
            visit(type, child, visible);
        }

        return new ArrayList(visible);
    }

    private static void visit(TreeFlavor type, DiffItem node, Set visible) {
        // A node with no element on this side is skipped together with its whole subtree.
        if (node != null) {
            ModelElement contrib = nodeFor(node, type);
            if (contrib != null) {
                // add returns false for a node already seen, which stops a second descent into a
                // shared subtree.
                if (visible.add(node)) {
                    if (isExpandable(contrib)) {
                        for (DiffItem child : node.getChildren()) {
                            visit(type, child, visible);
                        }
                    }

                }
            }
        }
    }

    /**
     * Only chart states and boxes that are not subcharted, and functions that are neither
     * subcharted, inline nor owner-block based, are opened; blocks and every other element are
     * never expanded.
     */
    private static boolean isExpandable(ModelElement node) {
        if (node instanceof ChartState2) {
            return !((ChartState2)node).isSubcharted();
        } else if (node instanceof FunctionState) {
            FunctionState function = (FunctionState)node;
            return !function.isSubcharted() && !function.isInline() && !function.isSimulinkBased();
        } else if (node instanceof BoxNode) {
            return !((BoxNode)node).isSubcharted();
        } else {
            return false;
        }
    }
}
