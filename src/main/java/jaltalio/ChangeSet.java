package jaltalio;

import java.util.ArrayList;
import java.util.List;

/**
 * The comparison result for one element: the matched target (left), contributor (right) and base
 * elements, the changes of their attributes and of their nested child elements, and the change
 * classification derived from them.
 * <p>
 * Each side is classified against the base: present only on the side is ADDED, missing on the side
 * is DELETED, present on both with a differing attribute or child is CHANGED. When both sides
 * changed and their results differ, the change set is in CONFLICT. In a two-way comparison the base
 * is the target element itself; the contributor is then classified against the target and the
 * target side shows the mirrored change, and there are no conflicts. Hidden attribute changes only
 * count for the unfiltered state.
 */
public class ChangeSet extends ThreeWayDiff {
	private DiffItem item;
	private Integer number;
	private boolean hidden;
	/** Current status; merging an item makes it UNCHANGED. Null until first classified. */
	private ChangeKind2 changeType;

	/**
	 * The cached fields below are valid only while classified is true.
	 */
	private boolean classified;
	private ChangeKind targetKind;
	private ChangeKind contributorKind;
	private ChangeKind2 filteredKind;
	private ChangeKind2 unfilteredKind;
	private boolean sidesDiffer;

	/**
	 * @param left the target element or null
	 * @param right the contributor element or null
	 * @param base the base element or null; the target element itself in a two-way comparison
	 */
	public ChangeSet(ModelElement left, ModelElement right, ModelElement base) {
		super(left, right, base);
	}

	@Override
	public void setChildren(List children) {
		super.setChildren(children);
		// Every child must be an AttributeChange; each gets this set as owner, and the cache is
		// dropped since the children decide the classification.
		for (Object change : children) {
			((AttributeChange) change).setOwner(this);
		}
		classified = false;
	}

	@Override
	public void setConflicts(List conflicts) {
		super.setConflicts(conflicts);
		// Conflicts also drop the cached classification.
		classified = false;
	}

	/**
	 * Tells whether this is a two-way comparison, where the base is the target element.
	 */
	public boolean isTwoWay() {
		// Identity, not equality; a null base is never two-way.
		return baseNode != null && baseNode == leftNode;
	}

	private void classify() {
		if (classified) {
			return;
		}
		classified = true;
		// Only the filtered pass stores the side kinds, so these ignore hidden changes.
		filteredKind = classify(false);
		unfilteredKind = classify(true);
		// Set only on the first classification or after reclassify, so a status set later, such as
		// UNCHANGED after a merge, survives setChildren and setConflicts.
		if (changeType == null) {
			changeType = filteredKind;
		}
		// Written straight into the inherited fields; the overridden setters would also overwrite
		// targetKind and contributorKind.
		leftChange = targetKind;
		rightChange = contributorKind;
		baseKind = filteredKind;
	}

	/**
	 * Drops the cached classification, so that the next query classifies the change set again (for
	 * instance once filters hid some of its changes); the status becomes the new result.
	 */
	public void reclassify() {
		classified = false;
		changeType = null;
	}

	/**
	 * Derives the side kinds and the status from the attribute and child changes; the side kinds
	 * are kept from the filtered pass.
	 */
	private ChangeKind2 classify(boolean includeHidden) {
		boolean leftChanged = false;
		boolean rightChanged = false;
		boolean differ = false;
		for (AttributeChange change : getAttributeChanges()) {
			if (!includeHidden && change.isHidden()) {
				continue;
			}
			leftChanged |= ChangeKind.isChange(change.getLeftStatus());
			rightChanged |= ChangeKind.isChange(change.getRightStatus());
			differ |= change.sidesDiffer();
		}
		for (ChildChange change : getChildChanges()) {
			if (!includeHidden && change.isHidden()) {
				continue;
			}
			leftChanged |= ChangeKind.isChange(change.getTargetKind());
			rightChanged |= ChangeKind.isChange(change.getContributorKind());
			differ |= change.sidesDiffer();
		}
		// The contributor counts as changed in place only when some change shows a right-side
		// change; base and contributor present with none gives UNCHANGED.
		ChangeKind contributor = ChangeKind.of(baseNode, rightNode, !rightChanged);
		ChangeKind target;
		ChangeKind2 kind;
		if (isTwoWay()) {
			// The base is the target here, so the target's change is the contributor's seen from
			// the other side: contributor ADDED gives target DELETED, and there is no CONFLICT.
			target = contributor.mirror();
			kind = ChangeKind.isChange(contributor) ? ChangeKind2.CHANGED : ChangeKind2.UNCHANGED;
		} else {
			target = ChangeKind.of(baseNode, leftNode, !leftChanged);
			// Both sides missing the element agree, only one missing it does not, and both present
			// agree unless a change differs; both DELETED is CHANGED, not CONFLICT.
			boolean agree = leftNode == null ? rightNode == null : rightNode != null && !differ;
			kind = ChangeKind2.of(target, contributor, agree);
		}
		if (!includeHidden) {
			targetKind = target;
			contributorKind = contributor;
			// Presence on one side only also counts as differing, as when the target deleted the
			// element while the contributor kept it.
			sidesDiffer = differ || (leftNode == null) != (rightNode == null);
		}
		return kind;
	}

	/**
	 * Tells whether the target and contributor results differ from each other.
	 */
	boolean sidesDiffer() {
		classify();
		return sidesDiffer;
	}

	// ---- elements ----

	public ModelElement getTarget() {
		return leftNode;
	}

	public ModelElement getTargetElement() {
		return leftNode;
	}

	public ModelElement getLeftElement() {
		return leftNode;
	}

	/**
	 * Tells whether only the target has the element.
	 */
	public boolean hasOldElement() {
		return leftNode != null && rightNode == null;
	}

	public ModelElement getPrimaryElement() {
		return leftNode;
	}

	public ModelElement getContributor() {
		return rightNode;
	}

	public ModelElement getContributorElement() {
		return rightNode;
	}

	public ModelElement getRightElement() {
		return rightNode;
	}

	/**
	 * The element of the contributor, which a merge takes over into the target.
	 */
	public ModelElement getNewElement() {
		return rightNode;
	}

	/**
	 * Tells whether only the contributor has the element.
	 */
	public boolean hasNewElement() {
		return rightNode != null && leftNode == null;
	}

	/**
	 * The contributor element, the source of a merge.
	 */
	public ModelElement getSourceElement() {
		return rightNode;
	}

	public ModelElement getSecondaryElement() {
		return rightNode;
	}

	public ModelElement getBaseElement() {
		return baseNode;
	}

	/**
	 * The element this change set stands for: the target element, else the contributor element,
	 * else the base element.
	 */
	@Override
	public ModelElement getElement() {
		return getAnyNode();
	}

	public ModelElement getModelElement() {
		return getAnyNode();
	}

	public ModelElement getAnyElement() {
		return getAnyNode();
	}

	public ModelElement getElementType() {
		return getAnyNode();
	}

	/**
	 * The element that holds this change set's element, or null.
	 */
	public ModelElement getOwner() {
		ModelElement element = getAnyNode();
		return element == null ? null : element.getParent();
	}

	public String getName() {
		ModelElement element = getAnyNode();
		return element == null ? null : element.getName();
	}

	public String getLabel() {
		ModelElement element = getAnyNode();
		return element == null ? null : element.getLabel();
	}

	// ---- side classification ----

	/**
	 * Change of the target against the base.
	 */
	public ChangeKind getTargetKind() {
		classify();
		return targetKind;
	}

	public ChangeKind getTargetChangeKind() {
		return getTargetKind();
	}

	public ChangeKind getTargetChange() {
		return getTargetKind();
	}

	public ChangeKind getLeftChange() {
		return getTargetKind();
	}

	public ChangeKind getTargetStatus() {
		return getTargetKind();
	}

	public ChangeKind getPrimaryKind() {
		return getTargetKind();
	}

	/**
	 * Change of the contributor against the base.
	 */
	public ChangeKind getContributorKind() {
		classify();
		return contributorKind;
	}

	public ChangeKind getContributorChangeKind() {
		return getContributorKind();
	}

	public ChangeKind getContributorChange() {
		return getContributorKind();
	}

	public ChangeKind getRightChange() {
		return getContributorKind();
	}

	public ChangeKind getContributorStatus() {
		return getContributorKind();
	}

	public ChangeKind getSecondaryKind() {
		return getContributorKind();
	}

	public ChangeKind getSourceChange() {
		return getContributorKind();
	}

	/**
	 * The change a merge from the contributor brings to the target: the contributor's change
	 * against the base.
	 */
	public ChangeKind getChangeKind() {
		return getContributorKind();
	}

	/**
	 * The change of the first side that changed: the target's, else the contributor's. In a two-way
	 * comparison, the contributor's change against the target.
	 */
	public ChangeKind getClassification() {
		ChangeKind target = getTargetKind();
		// In a two-way comparison the target kind is only the mirror, so the contributor's kind is
		// used.
		return ChangeKind.isChange(target) && !isTwoWay() ? target : getContributorKind();
	}

	/**
	 * How the target would change if it took over the contributor's element.
	 */
	public ChangeKind getResultChange() {
		// Compares the target with the contributor directly, not with the base: a null target and
		// a present contributor give ADDED.
		return ChangeKind.of(leftNode, rightNode, !sidesDiffer());
	}

	/**
	 * Same as {@link #getChangeKind()}.
	 */
	public ChangeKind getNodeChangeKind() {
		return getChangeKind();
	}

	/**
	 * The change a merge brings to the target for the whole subtree of the element: the
	 * element's own change once it is added or deleted with its content, otherwise the change of
	 * its first changed child, otherwise the element's own change.
	 */
	public ChangeKind getTreeChangeKind() {
		ChangeKind own = getChangeKind();
		// ADDED or DELETED stands for the whole subtree; without an item there are no children to
		// look at.
		if (own == ChangeKind.ADDED || own == ChangeKind.DELETED || item == null) {
			return own;
		}
		for (DiffItem child : item.getChildren()) {
			ChangeKind kind = child.getChangeSet().getTreeChangeKind();
			if (ChangeKind.isChange(kind)) {
				// Any changed descendant makes the subtree CHANGED, even for an UNCHANGED element;
				// the child's own kind is not passed up.
				return ChangeKind.CHANGED;
			}
		}
		return own;
	}

	@Override
	public void setLeftChange(ChangeKind leftChange) {
		// Classified first, so the lazy pass cannot overwrite the value; it holds until
		// setChildren, setConflicts or reclassify drops the cache.
		classify();
		targetKind = leftChange;
		super.setLeftChange(leftChange);
	}

	@Override
	public void setRightChange(ChangeKind rightChange) {
		classify();
		contributorKind = rightChange;
		super.setRightChange(rightChange);
	}

	// ---- status ----

	/**
	 * The current status; it becomes UNCHANGED once the change is merged.
	 */
	public ChangeKind2 getChangeType() {
		classify();
		return changeType;
	}

	public void setChangeType(ChangeKind2 changeType) {
		// Classified first, so the lazy pass does not replace the status; it survives setChildren
		// and setConflicts but not reclassify.
		classify();
		this.changeType = changeType;
	}

	/**
	 * The status found by the comparison, before any merge.
	 */
	public ChangeKind2 getOriginalChangeType() {
		classify();
		return filteredKind;
	}

	@Override
	public ChangeKind2 getKind() {
		return getChangeType();
	}

	public ChangeKind2 getStatus() {
		return getChangeType();
	}

	public ChangeKind2 getChangeStatus() {
		return getChangeType();
	}

	public ChangeKind2 getDifferenceKind() {
		return getChangeType();
	}

	public ChangeKind2 getCategory() {
		return getChangeType();
	}

	/**
	 * Status without the attribute changes that filters hide.
	 */
	public ChangeKind2 getFilteredState() {
		return getOriginalChangeType();
	}

	/**
	 * Status with every attribute change, hidden or not.
	 */
	public ChangeKind2 getUnfilteredState() {
		classify();
		return unfilteredKind;
	}

	@Override
	public boolean isConflict() {
		// Uses the status found by the comparison, so a merged conflict still counts as a
		// conflict.
		return getOriginalChangeType() == ChangeKind2.CONFLICT;
	}

	@Override
	public boolean isConflicting() {
		return isConflict() || (item != null && item.isConflict());
	}

	@Override
	public MergeAction2 getAction() {
		return item == null ? null : item.getMergeAction();
	}

	/** The change sets of the items below this one's item. */
	@Override
	public List<ChangeSet> getChildNodes() {
		List<ChangeSet> nodes = new ArrayList<>();
		if (item != null) {
			for (DiffItem child : item.getChildren()) {
				nodes.add(child.getChange());
			}
		}
		return nodes;
	}

	// ---- filtering and structure ----

	public boolean isHidden() {
		return hidden;
	}

	/**
	 * Hides the change set, as an element filter does.
	 */
	public void setHidden(boolean hidden) {
		this.hidden = hidden;
	}

	public boolean isElementFiltered() {
		return hidden;
	}

	/**
	 * Tells whether filters hide the change set or every change it has.
	 */
	public boolean isFiltered() {
		// Also filtered when the set is changed only through hidden changes: changed with them,
		// unchanged without.
		return hidden || (getUnfilteredState() != ChangeKind2.UNCHANGED && getFilteredState() == ChangeKind2.UNCHANGED);
	}

	/**
	 * Tells whether the element holds other elements.
	 */
	public boolean isContainer() {
		ModelElement element = getAnyNode();
		return element != null && element.isContainer();
	}

	public boolean isAddedContainer() {
		return isContainer() && getClassification() == ChangeKind.ADDED;
	}

	public boolean isDeletedContainer() {
		return isContainer() && getClassification() == ChangeKind.DELETED;
	}

	/**
	 * An added or deleted container stands for its whole content, which is not compared on its own.
	 */
	public boolean isCollapsed() {
		return isAddedContainer() || isDeletedContainer();
	}

	/**
	 * Same as {@link #isCollapsed()}: the reports descend into such an item only when they list the
	 * contents of added and deleted containers.
	 */
	public boolean isGroup() {
		return isCollapsed();
	}

	/**
	 * Tells whether only the target side has the element, so it is named from that side.
	 */
	public boolean isReversed() {
		// Also true when neither side has the element and only the base does.
		return rightNode == null;
	}

	/**
	 * Tells whether a merge would add the element to the target.
	 */
	public boolean isAdded() {
		return getChangeKind() == ChangeKind.ADDED;
	}

	/**
	 * Same as {@link #getAttributeChanges()}.
	 */
	public List<AttributeChange> getChanges() {
		return getAttributeChanges();
	}

	// ---- numbering and tree ----

	public Integer getNumber() {
		return number;
	}

	public void setNumber(Integer number) {
		this.number = number;
	}

	/**
	 * The difference number as text, empty when the change set has none.
	 */
	public String getDiffNumber() {
		return number == null ? "" : number.toString();
	}

	void setItem(DiffItem item) {
		this.item = item;
	}

	DiffItem getItem() {
		return item;
	}
}
