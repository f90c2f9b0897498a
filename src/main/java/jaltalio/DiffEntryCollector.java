/*
 * Flattens the ThreeWayDiff of a merge DiffItem into one list of DiffEntry objects. Changed
 * top-level attribute changes come first. Any whose annotation is a StructAttribute on some side
 * are expanded recursively into their changed children. Then every changed attribute change in
 * each conflict subtree is appended, depth first. The list is raw and holds only DiffEntry
 * objects.
 */
package jaltalio;

import java.util.LinkedList;
import java.util.List;

public class DiffEntryCollector {

	public static List collectDiffEntries(DiffItem mergeDiffItem) {
		ThreeWayDiff diff = mergeDiffItem.getDiff();
		List result = new LinkedList();

		for (AttributeChange targetChildDiff : (List<AttributeChange>) diff.getChildren()) {
			// Only UNCHANGED is filtered here; a null change kind passes this check, unlike in the
			// nested loops, which skip null as well.
			if (targetChildDiff.getChangeKind() != ChangeKind2.UNCHANGED) {
				addEntries(targetChildDiff, result);
			}
		}
		
		// Conflict entries are appended only after all top-level entries, so the list keeps that
		// order.
		for (ChildChange conflict : (List<ChildChange>) diff.getConflicts()) {
			collectSubtreeEntries(result, conflict);
		}
		
		return result;
	}
	
	/**
	 * Entries whose annotation on any side is a StructAttribute are expanded into their changed
	 * children instead of being added themselves.
	 */
	public static void addEntries(AttributeChange targetDiff, List result) {
		if (isSpecialEntry(targetDiff)) {
			addChildEntries(targetDiff, result);	
		} else {
			// A DiffEntry's source, target and ancestor are the left, base and right values the
			// report shows; the AttributeChange's are the contributor (right), target (left) and base.
			result.add(new DiffEntry(targetDiff.getTarget(), 
					targetDiff.getSource(), 
					targetDiff.getChangeKind(), 
					targetDiff.getName(),
					targetDiff.getTargetAnnotation(),
					targetDiff.getAncestorAnnotation(),
					targetDiff.getSourceAnnotation()));
		}
	}
	
	/**
	 * Walks the conflict tree in pre-order: a node's own changed attributes are added before those
	 * of its child changes. Nulls and UNCHANGED are skipped, and no StructAttribute expansion
	 * happens on this path.
	 */
	private static void collectSubtreeEntries(List result, ChildChange conflict) {
		for (Object o : conflict.getAttributeChanges()) {
			AttributeChange targetDiff = (AttributeChange) o;
			ChangeKind2 changeKind = targetDiff.getChangeKind();
			if (changeKind != null && changeKind != ChangeKind2.UNCHANGED) {					
				result.add(new DiffEntry(targetDiff.getTarget(), 
						targetDiff.getSource(), 
						changeKind,
						targetDiff.getName(),
						targetDiff.getTargetAnnotation(),
						targetDiff.getAncestorAnnotation(),
						targetDiff.getSourceAnnotation()));
			}
		}
		
		for (ChildChange p : (List<ChildChange>) conflict.getChildChanges()) {
			collectSubtreeEntries(result, p);
		}
	}
	
	private static boolean isSpecialEntry(AttributeChange targetDiff) {
		return targetDiff.getTargetAnnotation() instanceof StructAttribute ||
				targetDiff.getSourceAnnotation() instanceof StructAttribute ||
				targetDiff.getAncestorAnnotation() instanceof StructAttribute;
	}
	
	private static void addChildEntries(AttributeChange targetDiff, List result) {
		for (AttributeChange child : (List<AttributeChange>) targetDiff.getChildren()) {
			ChangeKind2 changeKind = child.getChangeKind();
			if (changeKind != null && changeKind != ChangeKind2.UNCHANGED) {
				// Recursing through addEntries means a struct nested inside a struct is expanded
				// again rather than added whole.
				addEntries(child, result);
			}
		}
	}
}
