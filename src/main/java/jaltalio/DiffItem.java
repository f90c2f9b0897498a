/*
 * Node of the difference tree. Each item owns one change set, a fixed array of child items and a
 * back-link to its parent, plus an optional merge action, an optional added-or-deleted action and
 * a conflict flag. The tree is built bottom-up: the constructor adopts children that are already
 * built and computes its aggregate state from them. An item's state merges its own state with the
 * aggregate of its visible children. updateState recomputes this after a merge action runs and
 * moves on to the parent while anything changes. Many getters return the same change set, action
 * or state under different names.
 */
package jaltalio;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import com.garravik.product.simmerge.l10n.messages.MessageKey;

public class DiffItem {
	/**
	 * Used by ComparisonSide.applyOrdering to sort the top level of the tree by node type.
	 */
	public static final Comparator nodeTypeComparator;
	/**
	 * Order that sortChildren applies to each item's children.
	 */
	public static final Comparator childOrderComparator;
	/** Orders items by their difference numbers. */
	public static final Comparator comparator = new DiffItemComparator();

	/**
	 * ownState reflects this item's change alone and aggregateState summarises its visible
	 * children; getState merges the two.
	 */
	ChangeState ownState, aggregateState;
	private final ChangeSet changeSet;
	/**
	 * Fixed length after construction: sorting reorders it in place but never adds or removes
	 * children.
	 */
	private final DiffItem[] children;
	private DiffItem parent = null;
	private MergeAction2 mergeAction;
	private AbstractAddedOrDeletedAction addedOrDeletedAction;
	private boolean conflict;

	static {
		nodeTypeComparator = new NodeTypeComparator();
		childOrderComparator = new ChildOrderComparator();
	}

	public DiffItem(ChangeSet changeSet, ArrayList children) {
		super();
		if (changeSet == null) {
			throw new IllegalArgumentException("Parameter 0 cannot be null");
		}
		if (children == null) {
			throw new IllegalArgumentException("Parameter 1 cannot be null");
		}
		this.changeSet = changeSet;
		// The children are copied into an array, so later changes to the list do not affect the
		// tree; each child's parent is then set to this item.
		this.children = (DiffItem[]) children.toArray(new DiffItem[children.size()]);
		for (DiffItem item : this.children) {
			item.setParent(this);
		}
		// Links the change set back to this item before the states are computed.
		changeSet.setItem(this);
		ownState = ChangeState.of(changeSet.getChangeType());
		// The children must already be complete here, because the aggregate reads each child's
		// state.
		aggregateState = computeAggregateState();
	}

	public void sortChildren() {
		// Sorts in place, and getChildren hands out this same array.
		Arrays.sort(children, childOrderComparator);
	}

	public ChangeSet getChangeSet() {
		return changeSet;
	}

	public boolean hasChildren() {
		return children.length > 0;
	}

	public DiffItem[] getChildren() {
		return children;
	}

	/**
	 * The root has no siblings and gets an immutable empty list. Any other item gets a new list of
	 * its parent's other children, compared with equals.
	 */
	public List getSiblings() {
		if (parent == null) {
			return Collections.emptyList();
		}
		List siblings = new LinkedList();
		for (DiffItem sibling : parent.getChildren()) {
			if (!sibling.equals(this)) {
				siblings.add(sibling);
			}
		}
		return siblings;
	}

	public DiffItem getParent() {
		return parent;
	}

	/**
	 * Each ancestor is inserted at the front. For A above B above C, calling this on C gives [A,
	 * B, C].
	 */
	public LinkedList getPathFromRoot() {
		LinkedList path = new LinkedList();
		for (DiffItem item = this; item != null; item = item.getParent()) {
			path.add(0, item);
		}

		return path;
	}

	private void setParent(DiffItem parent) {
		this.parent = parent;
	}

	@Override
	public String toString() {
		// Builds FCC: plus the own state and a space, then each path name followed by a slash, for
		// example FCC:CHANGED model/sub/child/. Reversed change sets use destination names and the
		// others use source names.
		String txt = "";
		if (this.getOwnState() == null) {
			txt = "FCC:NOT_SET ";
		} else {
			txt = "FCC:" + this.getOwnState() + " ";
		}
		LinkedList path = this.getPathFromRoot();

		if (changeSet.isReversed()) {
			Iterator iterator = path.iterator();
			while (iterator.hasNext()) {
				txt = txt + ((DiffItem) iterator.next()).getDestinationName() + "/";
			}
		} else {
			Iterator iterator = path.iterator();
			while (iterator.hasNext()) {
				txt = txt + ((DiffItem) iterator.next()).getSourceName() + "/";
			}
		}

		return txt;
	}

	public ChangeState getOwnState() {
		return ownState;
	}

	public void setOwnState(ChangeState state) {
		ownState = state;
	}

	public ChangeState getState() {
		// Without an aggregate, the own state alone is the result.
		return aggregateState == null ? ownState : ChangeState.mergeWith(aggregateState, ownState);
	}

	/**
	 * A merge action that ran OK or with a warning marks the change as UNCHANGED; any other status
	 * restores the original change type.
	 */
	public void updateState() {
		ChangeKind2 oldChangeKind = changeSet.getChangeType();
		ChangeState oldState = getState();
		ChangeKind2 newChangeKind = oldChangeKind;
		if (mergeAction != null) {
			ExecutionStatus status = mergeAction.getResult().getStatus();
			if (status == ExecutionStatus.EXECUTED_OK || status == ExecutionStatus.EXECUTED_WITH_WARN) {
				newChangeKind = ChangeKind2.UNCHANGED;
			} else {
				newChangeKind = changeSet.getOriginalChangeType();
			}

			// A composite action carries the new kind down to the descendants that have no action
			// of their own.
			if (mergeAction.isComposite()) {
				propagateChange(newChangeKind, false);
			}
		}

		changeSet.setChangeType(newChangeKind);
		ChangeState newState = computeAggregateState();
		aggregateState = newState;
		// The parent is updated only when this item's change kind or state changed, so the upward
		// walk ends at the first item that stays the same.
		if ((oldChangeKind != newChangeKind || oldState != newState) && parent != null) {
			parent.updateState();
		}

	}

	/**
	 * A child without an action takes the new kind. A child with a composite action keeps its own
	 * subtree, while a child with a non-composite action is still descended into. nested is true
	 * below the first level so that those items recompute their aggregates; the top item's
	 * aggregate is recomputed by updateState.
	 */
	private void propagateChange(ChangeKind2 kind, boolean nested) {
		DiffItem[] items = children;
		int count = items.length;

		for (int index = 0; index < count; ++index) {
			DiffItem child = items[index];
			MergeAction action = child.getMergeAction();

			if (action == null) {
				child.changeSet.setChangeType(kind);
			}

			if (action == null || !action.isComposite()) {
				child.propagateChange(kind, true);
			}
		}

		if (nested) {
			aggregateState = computeAggregateState();
		}

	}

	/**
	 * Starts from UNCHANGED and folds in each visible child, combining the child's full state with
	 * a state taken from its change type. UNCHANGED, CHANGED and CONFLICT map to the states of the
	 * same name; other kinds add UNCHANGED. Hidden children are ignored.
	 */
	private ChangeState computeAggregateState() {
		ChangeState changeState = ChangeState.UNCHANGED;
		DiffItem[] items = children;
		int count = items.length;

		for (int index = 0; index < count; ++index) {
			DiffItem child = items[index];

			if (!child.getChangeSet().isHidden()) {
				// A conflicting child that has not been merged successfully settles the whole
				// aggregate as CONFLICT, without looking at the remaining children.
				if (child.isConflict() && !DiffItemPredicates.isExecutedSuccessfully(child)) {
					return ChangeState.CONFLICT;
				}

				ChangeState state = ChangeState.combine(changeState, child.getState());
				ChangeState state2 = ChangeState.UNCHANGED;
				switch (child.getChangeSet().getChangeType()) {
				case UNCHANGED:
					state2 = ChangeState.UNCHANGED;
					break;
				case CHANGED:
					state2 = ChangeState.CHANGED;
					break;
				case CONFLICT:
					state2 = ChangeState.CONFLICT;
					break;
				default:
					break;
				}

				changeState = ChangeState.combine(state, state2);
			}
		}

		return changeState;
	}

	public boolean isMergeSuccessful() {
		// False when no merge action is set.
		return mergeAction != null && mergeAction.getResult().isSuccessful();
	}

	public MergeAction2 getMergeAction() {
		return mergeAction;
	}

	public void setMergeAction(MergeAction2 mergeAction2) {
		this.mergeAction = mergeAction2;
	}

	public AbstractAddedOrDeletedAction getAddedOrDeletedAction() {
		return addedOrDeletedAction;
	}

	public void setAddedOrDeletedAction(AbstractAddedOrDeletedAction actionAddedOrDeleted) {
		this.addedOrDeletedAction = actionAddedOrDeleted;
	}

	public boolean hasAnyAction() {
		// True only when an action is set and reports dependencies; an action without dependencies
		// counts as no action.
		return (mergeAction == null || !mergeAction.hasDependencies())
				&& (addedOrDeletedAction == null || !addedOrDeletedAction.hasDependencies()) ? false : true;
	}

	public void setConflict(boolean conflict) {
		this.conflict = conflict;
	}

	public boolean isConflict() {
		return conflict;
	}

	/**
	 * Falls back to the change set's element when there is no source element.
	 */
	public String getSourceName() {
		ModelElement sourceElement = changeSet.getSourceElement();
		if (sourceElement == null) {
			sourceElement = changeSet.getElement();
		}
		return describeElement(sourceElement);
	}

	public String getDestinationName() {
		ModelElement targetElement = changeSet.getTargetElement();
		if (targetElement == null) {
			targetElement = changeSet.getElement();
		}

		return describeElement(targetElement);
	}

	/**
	 * A model root with a model property gets a localized model label made from that property's
	 * value name and the display name. A root system gets a localized root-system label with its
	 * parent model's name. Null gives a single space, and anything else gives its own label.
	 */
	public static String describeElement(ModelElement element) {
		if (element instanceof DiffRoot) {
			Attribute modelProperty = ((DiffRoot) element).getModelProperty();
			return modelProperty == null ? element.getDisplayName()
					: LocalizedMessages.translateGlobal(MessageKey.lbl_elem_model, new Object[] { modelProperty.getValue().getName(), element.getDisplayName() });
		} else if (ModelUtils.isRootSystem(element)) {
			// The cast relies on a root system's parent being a DiffRoot.
			DiffRoot parent = (DiffRoot) element.getParent();
			return LocalizedMessages.translateGlobal(MessageKey.lbl_elem_root_system, new Object[] { parent.getName() });
		} else {
			return element != null ? element.getLabel() : " ";
		}
	}

	public DiffItem getRoot() {
		DiffItem parent;
		// Follows parent links until it reaches an item that has none.
		for (parent = this; parent.parent != null; parent = parent.parent) {
			;
		}
		return parent;
	}

	/**
	 * Counts this item and all its descendants, the same walk as ComparisonSide.countNodes.
	 */
	public int countNodes() {
		int count = 1;
		DiffItem[] items = getChildren();
		int length = items.length;
		for (int index = 0; index < length; ++index) {
			DiffItem child = items[index];
			count += child.countNodes();
		}
		return count;
	}

	public Integer getNumber() {
		// The number is stored on the change set, where ComparisonSide.numberItems puts it through
		// setNumber.
		return changeSet.getNumber();
	}

	/**
	 * Same as {@link #getNumber()}.
	 */
	public Integer getDiffNumber() {
		return getNumber();
	}

	// ---- the change set under other names ----

	public ChangeSet getChange() {
		return changeSet;
	}

	public ChangeSet getComparison() {
		return changeSet;
	}

	public ChangeSet getComparisonNode() {
		return changeSet;
	}

	public ChangeSet getPart() {
		return changeSet;
	}

	public ChangeSet getElement() {
		return changeSet;
	}

	public ChangeSet getElements() {
		return changeSet;
	}

	/**
	 * The target element of the item.
	 */
	public ModelElement getPrimary() {
		return changeSet.getTargetElement();
	}

	/**
	 * The contributor element of the item.
	 */
	public ModelElement getSecondary() {
		return changeSet.getContributorElement();
	}

	/**
	 * The base element of the item.
	 */
	public ModelElement getTertiary() {
		return changeSet.getBaseElement();
	}

	public ChangeSet getDetails() {
		return changeSet;
	}

	/**
	 * The item itself, for callers that hold items as merge models.
	 */
	public DiffItem getDiffItem() {
		return this;
	}

	public LinkedList getPath() {
		return getPathFromRoot();
	}

	/**
	 * The label of the item's element.
	 */
	public String getLabel() {
		return describeElement(changeSet.getElement());
	}

	/**
	 * The type of the item's element.
	 */
	public String getTitle() {
		ModelElement element = changeSet.getElement();
		return element == null ? null : element.getTypeName();
	}

	public ChangeSet getProperties() {
		return changeSet;
	}

	public ThreeWayDiff getDiff() {
		return changeSet;
	}

	public DiffNode getNode() {
		return changeSet;
	}

	public DiffItem[] getChildArray() {
		return children;
	}

	public LinkedList getPathNodes() {
		return getPathFromRoot();
	}

	/**
	 * Number of items in the subtree of this item, this item included.
	 */
	public long getStepCount() {
		return countNodes();
	}

	// ---- labels ----

	public String getTargetLabel() {
		return describeElement(changeSet.getTargetElement());
	}

	public String getContributorLabel() {
		return describeElement(changeSet.getContributorElement());
	}

	/**
	 * The contributor element a merge takes over into the target, or null.
	 */
	public ModelElement getMergeSource() {
		return changeSet.getSourceElement();
	}

	// ---- actions ----

	public MergeAction2 getAction() {
		return mergeAction;
	}

	/**
	 * The merge action of the item.
	 */
	public MergeAction2 getLeftAction() {
		return mergeAction;
	}

	/**
	 * The added-or-deleted action of the item.
	 */
	public AbstractAddedOrDeletedAction getRightAction() {
		return addedOrDeletedAction;
	}

	public void setTreeAction(AbstractAddedOrDeletedAction action) {
		setAddedOrDeletedAction(action);
	}

	/**
	 * Tells whether a merge action is set for the item.
	 */
	public boolean isConfigured() {
		return mergeAction != null;
	}

	/**
	 * Tells whether the item's merge action ran successfully.
	 */
	public boolean isResolved() {
		return isMergeSuccessful();
	}

	// ---- states ----

	public ChangeState getChangeState() {
		return getState();
	}

	public ChangeState getStatus() {
		return getState();
	}

	/**
	 * The state the descendants of the item contribute.
	 */
	public ChangeState getCrossChangeState() {
		// An unset aggregate counts as UNCHANGED.
		return aggregateState == null ? ChangeState.UNCHANGED : aggregateState;
	}

	public boolean hasSubtreeChanges() {
		return getCrossChangeState() != ChangeState.UNCHANGED;
	}

	/**
	 * Tells whether the item or something below it is in conflict.
	 */
	public boolean hasConflict() {
		// True for this item's own conflict flag, and also when its merged state is CONFLICT,
		// which includes a conflict among its descendants.
		return isConflict() || getState() == ChangeState.CONFLICT;
	}

	/**
	 * Tells whether neither the item nor anything below it has a change left.
	 */
	public boolean isUnchanged() {
		ChangeState state = getState();
		// Needs both an UNCHANGED change type and a state that is UNCHANGED or unset.
		return changeSet.getChangeType() == ChangeKind2.UNCHANGED && (state == null || state == ChangeState.UNCHANGED);
	}

	/**
	 * Tells whether filters hide the item's changes.
	 */
	public boolean isInactive() {
		return changeSet.isFiltered();
	}

	/**
	 * Tells whether the change lies in the target only, so applying it reverts the target.
	 */
	public boolean isInverted() {
		// For example, a target change with an unchanged contributor gives true, while a change on
		// both sides gives false.
		return ChangeKind.isChange(changeSet.getTargetKind()) && !ChangeKind.isChange(changeSet.getContributorKind());
	}

	/**
	 * Tells whether both models hold the item's element, so it is changed rather than added.
	 */
	public boolean isPreservationNode() {
		return changeSet.getTargetElement() != null && changeSet.getContributorElement() != null;
	}

	/**
	 * Tells whether a user resolution overrides the result of the comparison.
	 */
	public boolean isOverridden() {
		return changeSet.resolutionKind != null;
	}

	/**
	 * Recomputes the state of the item and its ancestors.
	 */
	public void refreshState() {
		updateState();
	}

	/**
	 * Same as {@link #refreshState()}.
	 */
	public void refresh() {
		updateState();
	}

	/**
	 * Stored on the change set, so getNumber and getDiffNumber see it.
	 */
	public void setNumber(Integer number) {
		changeSet.setNumber(number);
	}
}
