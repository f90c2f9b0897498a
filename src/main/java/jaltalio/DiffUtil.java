package jaltalio;

import java.util.LinkedList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** Various diff utilities */
public class DiffUtil {
    private static final Logger log = LoggerFactory.getLogger (DiffUtil.class);

    /** Converts an enumerated diff classification value to a displayable
     * string value. */
    public static String classificationName (ChangeKind classification) {
        // A null classification makes the switch throw NullPointerException rather than reach the
        // log line.
        switch (classification) {
        case ADDED:
            return "added";
        case DELETED:
            return "deleted";
        case CHANGED:
            return "changed";
        case UNCHANGED:
            return "unchanged";
        }

        // Unreachable for the four listed values; any other constant logs and yields null.
        log.error ("Unexpected classification value: " + classification);
        return null;
    }

    /**
     * Appends a chunk to the list holding the node and its changed children,
     * then recurses into the children that have children of their own, if the
     * node's change set should be descended into.
     */
    public static void collectVisibleChanges (DiffItem node, LinkedList chunks, Options options,
            ProgressMonitor progress) {
        // Each call adds one chunk: a list whose first entry is the node, followed by its changed
        // direct children.
        LinkedList<DiffItem> changedSubsystems = new LinkedList<> ();

        LinkedList members = new LinkedList ();
        members.add (node);
        chunks.add (members);

        // Group nodes are descended only when options allow it; a non-group is always descended.
        // The node's change set must not be null.
        if (shouldDescend (node.getChangeSet (), options)) {
            for (DiffItem child : node.getChildren ()) {
                progress.startItem ();
                ChangeSet diff = child.getChangeSet ();
                // Children without a change set are skipped for the chunk but can still be
                // recursed into below.
                if (diff != null && !ChangeKind2.UNCHANGED.equals (diff.getKind ())) {
                    members.add (child);
                }

                // Subtrees are queued whether or not the child changed, so changes deep under an
                // unchanged child are still found.
                if (child.hasChildren ()) {
                    changedSubsystems.add (child);
                }
                progress.advance (1);
            }

            // Recurse only after all children of the current item have been visited.
            for (DiffItem subsystem : changedSubsystems) {
                collectVisibleChanges (subsystem, chunks, options, progress);
            }
        }
    }

    /** Returns true if the children of a node should be explored */
    private static boolean shouldDescend (ChangeSet diff, Options options) {
        if (diff.isGroup ()) {
            return options.expandGroups ();
        }
        return true;
    }

    /**
     * Adds the changed children of the node to a flat list, recursing into
     * children that have children of their own. Group nodes are skipped.
     */
    public static void collectChangedChildren (DiffItem node,
            LinkedList chunks, ProgressMonitor progress) {
        LinkedList<DiffItem> changedSubsystems = new LinkedList<> ();

        // A group node contributes nothing and is not descended; its change set must be non-null
        // here.
        ChangeSet diff = node.getChangeSet ();
        if (diff.isGroup ()) {
            return;
        }

        for (DiffItem child : node.getChildren ()) {
            progress.startItem ();
            diff = child.getChangeSet ();
            if (diff != null && !ChangeKind2.UNCHANGED.equals (diff.getKind ())) {
                chunks.add (child);
            }

            if (child.hasChildren ()) {
                changedSubsystems.add (child);
            }
            progress.advance (1);
        }

        // Recurse only after all children of the current item have been visited.
        for (DiffItem subsystem : changedSubsystems) {
            collectChangedChildren (subsystem, chunks, progress);
        }
    }

    /**
     * Blocks use their label; others get a fixed name or their type with the "Stateflow." prefix
     * removed, e.g. "Stateflow.State" becomes "State".
     */
    public static String displayName (ModelElement element) {
        if (element instanceof Block) {
            Block block = (Block) element;
            return block.getLabel ();
        }

        String label = null;

        if (element instanceof SystemElement) {
            // Only a system directly under the diff root is called "System"; nested systems fall
            // through to the type name.
            if (element.getParent () instanceof DiffRoot) {
                label = "System";
            }
        }

        if (label == null) {
            if (ModelUtils.isConfigurationSets (element)) {
                label = "ConfigurationSets";
            }  else if (element instanceof ParameterSet &&
                    ModelUtils.isConfigurationSets (element.getParent ())) {
                label = "ConfigurationSet";
            }  else {
                label = element.getTypeName ().replace ("Stateflow.", "");
            }
        }

        return label;
    }

    /** Returns the first top-level item whose element is a SystemElement,
     * if present. Otherwise returns null. */
    public static DiffItem findTopLevelModelItem (ComparisonSide comparison) {
        // Returns only the first match among root's direct children; deeper items are not
        // searched.
        for (DiffItem node : comparison.getRoot ().getChildren ()) {
            if (node.getChangeSet ().getElement () instanceof SystemElement) {
                return node;
            }
        }
        return null;
    }

    /** Returns the first top-level item whose element is the configuration
     * sets, if one exists. Otherwise returns null. */
    public static DiffItem findGroupedItem (ComparisonSide comparison) {
        for (DiffItem node : comparison.getRoot ().getChildren ()) {
            if (ModelUtils.isConfigurationSets (node.getChangeSet ().getElement ())) {
                return node;
            }
        }
        return null;
    }

    /** Returns the first top-level item whose element is a configuration
     * parameter set outside the configuration sets group, if one exists.
     * Otherwise returns null. */
    public static DiffItem findFirstDpItem (ComparisonSide comparison) {
        for (DiffItem node : comparison.getRoot ().getChildren ()) {
            ModelElement element = node.getChangeSet ().getElement ();
            if ((element instanceof ElementArray || element instanceof ParameterSet)
                    && !ModelUtils.isConfigurationSets (element)) {
                return node;
            }
        }
        return null;
    }

    /** Returns the first top-level item whose element is a MachineState,
     * if one exists. Otherwise returns null. */
    public static DiffItem findMachineStateItem (ComparisonSide comparison) {
        for (DiffItem node : comparison.getRoot ().getChildren ()) {
            if (node.getChangeSet ().getElement () instanceof MachineState) {
                return node;
            }
        }
        return null;
    }

    /** Inserts the MachineState item, if present and changed, followed by its
     * changed children. Excludes unchanged items. */
    public static void collectTopChanges (ComparisonSide comparison, LinkedList chunks,
            ProgressMonitor progress) {
        // Unlike collectChangedChildren, this covers only the node and its direct children, with
        // no recursion.
        DiffItem node = findMachineStateItem (comparison);

        if (node == null) {
            return;
        }

        // The machine-state node is counted with advance alone, without a startItem call.
        progress.advance (1);
        ChangeKind2 kindE = node.getChangeSet ().getKind ();
        if (!ChangeKind2.UNCHANGED.equals (kindE)) {
            chunks.add (node);
        }

        for (DiffItem child : node.getChildren ()) {
            progress.startItem ();
            ChangeSet diff = child.getChangeSet ();
            if (diff != null && !ChangeKind2.UNCHANGED.equals (diff.getKind ())) {
                chunks.add (child);
            }
            progress.advance (1);
        }
    }

    /** Returns true if the target has the element and changed it. */
    public static boolean isTargetPrimary (ChangeSet diff) {
        return diff.getTargetElement () != null && ChangeKind.isChange (diff.getTargetKind ());
    }

    /** Returns true if the target has the element without changing it. */
    public static boolean isTargetSecondary (ChangeSet diff) {
        return diff.getTargetElement () != null && !ChangeKind.isChange (diff.getTargetKind ());
    }

    /** Returns true if the contributor has the element and changed it. */
    public static boolean isContribPrimary (ChangeSet diff) {
        return diff.getContributorElement () != null && ChangeKind.isChange (diff.getContributorKind ());
    }

    /** Returns true if the contributor has the element without changing it. */
    public static boolean isContribSecondary (ChangeSet diff) {
        return diff.getContributorElement () != null && !ChangeKind.isChange (diff.getContributorKind ());
    }

    /** Returns true if this diff is a left-only item that is not a
     * conflict. */
    public static boolean isAddedItem (ThreeWayDiff diff) {
        return !diff.isConflict () && diff.isLeftOnly ();
    }

    /** Returns true if this diff is a base-only item that is not a
     * conflict. */
    public static boolean isDeletedItem (ThreeWayDiff diff) {
        return !diff.isConflict () && diff.isBaseOnly ();
    }

    /** Returns true if this diff is a left-and-right-only item that is not
     * a conflict. */
    public static boolean isModifiedItem (ThreeWayDiff diff) {
        return !diff.isConflict () && diff.isLeftRightOnly ();
    }

    /** Returns true if this diff is a right-and-base-only item that is not
     * a conflict. */
    public static boolean isMovedItem (ThreeWayDiff diff) {
        return !diff.isConflict () && diff.isRightBaseOnly ();
    }

    /** Returns true if this is a three-way diff whose kind and left result
     * are both changed. */
    public static boolean isChangedAttribute (ThreeWayDiff diff) {
        // Requires both the overall three-way kind and the left result to be CHANGED; a change on
        // the right side only does not qualify.
        return diff.isThreeWay () &&
                ChangeKind2.CHANGED.equals (diff.getKind ()) &&
                    ChangeKind.CHANGED.equals (diff.getLeftResult ());
    }

    /** Returns true if any of the feature's values is a
     * <code>StructAttribute</code>. */
    public static boolean needsDetail (AttributeChange feature) {
        return feature.getLeftNode () instanceof StructAttribute ||
            feature.getRightNode () instanceof StructAttribute ||
            feature.getBaseNode () instanceof StructAttribute;
    }

    /** Adds the changed attribute changes of the element and of all its
     * child changes to the given list. */
    public static void collectChangedElements (ChildChange element,
            LinkedList result) {
        // Null and UNCHANGED kinds are filtered out; all child changes are recursed regardless of
        // their own kind.
        for (AttributeChange child : (List<AttributeChange>) element.getAttributeChanges ()) {
            ChangeKind2 kind = child.getKind ();
            if (kind != null && kind != ChangeKind2.UNCHANGED) {
                result.add (child);
            }
        }

        for (ChildChange child : (List<ChildChange>) element.getChildChanges ()) {
            collectChangedElements (child, result);
        }
    }

    /** Adds the feature itself to the list if it does not need to be
     * expanded. Otherwise, it expands it further. */
    public static void collectChangedFeature (AttributeChange feature,
            LinkedList result) {
        // Values holding a StructAttribute are replaced by their changed sub-changes, recursively,
        // so only leaves without one are added.
        if (needsDetail (feature)) {
            collectChangedFeatures (feature, result);
        } else {
            result.add (feature);
        }
    }

    /** Adds only the changed sub-features of the given feature. */
    public static void collectChangedFeatures (AttributeChange feature,
            LinkedList result) {
        for (AttributeChange child : (List<AttributeChange>) feature.getSubChanges ()) {
            ChangeKind2 kind = child.getKind ();
            if (kind != null && kind != ChangeKind2.UNCHANGED) {
                collectChangedFeature (child, result);
            }
        }
    }

}
