/*
 * Picks the diff-tree nodes that stand for changes on one comparison side. buildElementMap walks
 * the tree from the root in pre-order and keeps each node that is itself changed at the top level
 * or has a changed direct child. It can sort those nodes, then maps each one to its changed
 * leaves. collectElements takes the first leaf of each entry and lifts it to a display node with
 * selectNode, dropping any leaf that selectNode rejects. Unless the options include filtered
 * items, a filtered change set hides its children.
 */
package jaltalio;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class ChangeCollector {

	public static List<DiffItem> collectElements(ComparisonSide side, Options options) {
		LinkedHashMap<DiffItem, LinkedList<DiffItem>> changeMap = buildElementMap(side, options);

		List<DiffItem> results = new ArrayList<>();
		for(Map.Entry<DiffItem, LinkedList<DiffItem>> entry : changeMap.entrySet()) {
			// This is the node itself when collectLeaves let it qualify, otherwise its first
			// changed child.
			DiffItem node = entry.getValue().getFirst();
			node = selectNode(node);
			// selectNode returns null for elements that are not shown on their own, so such
			// entries add nothing.
			if(node != null)
				results.add(node);
		}

		return results;
	}

	public static LinkedHashMap<DiffItem, LinkedList<DiffItem>> buildElementMap(ComparisonSide side, Options options) {
		LinkedHashMap<DiffItem, LinkedList<DiffItem>> modifications = new LinkedHashMap<>();

		DiffItem root = side.getRootItem();

		// Collect changed parents from the root
		LinkedHashSet<DiffItem> changes = new LinkedHashSet<>();
		// The set keeps insertion order, which is parent before child, and ignores a node reached
		// twice.
		collectChanges(root, changes, options);

		List<DiffItem> changeList = new ArrayList<>(changes);

		// Optionally sort the collected nodes
		if(options.sortNodes()) {
			Collections.sort(changeList, new DiffItemComparator());
		}

		// Process collected in-order results
		for(DiffItem node : changeList) {
			LinkedList<DiffItem> list = collectLeaves(node, options);

			if(!list.isEmpty()) {
				modifications.put(node, list);
			}
		}

		return modifications;
	}

	private static void collectChanges(DiffItem node, LinkedHashSet<DiffItem> changes, Options options) {
		LinkedList<DiffItem> childList = new LinkedList<>();

		ChangeSet partial = node.getChangeSet();

		boolean containsChange = false;
		// A node's own change counts only at the top level, that is for the root or for a node
		// directly under a DiffRoot element.
		if(hasVisibleParent(node)) {
			containsChange = isChanged(partial);
		}

		// When the change set is filtered and the options exclude filtered items, the children are
		// neither scanned nor recursed into, so the whole subtree is skipped.
		if(isVisible(partial, options)) {
			for(DiffItem child : node.getChildren()) {
				containsChange |= isChanged(child.getChangeSet());

				if(child.hasChildren()) {
					// Only children that have children of their own are walked further; a changed
					// leaf is picked up through its parent here.
					childList.add(child);
				}
			}
		}

		if(containsChange) {
			// A skipped node is not added, but its subtree is still walked below.
			if(!isSkippable(partial)) {
				changes.add(node);
			}
		}

		// Process collected in-order results
		for(DiffItem child : childList) {
			// Recursing after the node is added gives parent-before-child order in the set.
			collectChanges(child, changes, options);
		}
	}

	// Collects the node itself, if it qualifies, and its changed direct children.
	private static LinkedList<DiffItem> collectLeaves(DiffItem node, Options options) {
		LinkedList<DiffItem> results = new LinkedList<>();
		ChangeSet partial = node.getChangeSet();

		if(isChanged(partial)) {
			// Below the top level, only ChartState elements count as changed themselves; any other
			// node contributes only through its changed children.
			if(hasVisibleParent(node) || isPrimaryBlock(partial)) {
				results.add(node);
			}
		}

		if(isVisible(partial, options)) {
			for(DiffItem child : node.getChildren()) {
				if(isChanged(child.getChangeSet())) {
					results.add(child);
				}
			}
		}

		return results;
	}

	private static boolean isVisible(ChangeSet partial, Options options) {
		// A null change set counts as visible.
		return partial == null || (!partial.isFiltered() || options.includeFiltered());
	}

	private static boolean isChanged(ChangeSet partial) {
		// Any kind but UNCHANGED counts, so a null kind is treated as a change.
		return partial != null && !ChangeKind2.UNCHANGED.equals(partial.getKind());
	}

	private static boolean isPrimaryBlock(ChangeSet partial) {
		return partial != null && partial.getElement() instanceof ChartState;
	}

	// Blocks flagged by the merge scripts are not collected themselves
	private static boolean isSkippable(ChangeSet partial) {
		ModelElement element = partial.getElement();
		if(element instanceof Block) {
			return StateflowMergeScripts.hasNameAttribute((Block) element);
		} else {
			return false;
		}
	}

	private static boolean hasVisibleParent(DiffItem node) {
		// True for the root, which has no parent, and for nodes whose parent's element is a
		// DiffRoot.
		return node.getParent() == null || node.getParent().getChangeSet().getElement() instanceof DiffRoot;
	}
	
	public static DiffItem selectNode(DiffItem node) {
		// System elements and ordinary chart states stand for themselves. Truth-table and
		// graphical-function states and non-group junctions step up two levels. Junction groups
		// and the remaining elements step up to their parent, and the owned element cases below
		// yield null.
		ModelElement element = node.getChangeSet().getElement();

		if(element instanceof SystemElement) {
			return node;
		}
		
		if(element instanceof ChartState) {
			ChartState state = (ChartState) element;

			if(state.isTruthTable() || state.isGraphicalFunction()) {
				return node.getParent().getParent();
			}

			return node;
		}

		if(element instanceof JunctionNode) {
			JunctionNode state = (JunctionNode) element;

			if(!state.isJunctionGroup()) {
				return node.getParent().getParent();
			}

			return node.getParent();
		}

		// Triggered ports and elements within ports are not selected
		if(StateflowMergeScripts.isTriggeredPort(element)) {
			return null;
		}

		if(element instanceof TruthTableState) {
			if(((TruthTableState) element).isTruthTableInChart()) {
				return null;
			}
		} else if(element instanceof ChartNode) {
			if(((ChartNode) element).isAtomicOwned()) {
				return null;
			}
		} else if(element instanceof Component2) {
			if(element.getParent() instanceof ChartNode || element.getParent() instanceof TruthTableState) {
				return null;
			}
		}

		return node.getParent();
	}
}
