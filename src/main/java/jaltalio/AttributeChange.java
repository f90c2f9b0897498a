package jaltalio;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The comparison of one attribute across the target (left), base and contributor (right)
 * elements. Each side is classified against the base value: present only on the side is ADDED,
 * missing on the side is DELETED, a differing value is CHANGED. When the base attribute is the
 * target attribute itself (a two-way comparison), the contributor is classified against the
 * target, the target shows the mirrored change and there is no conflict. Values are compared by
 * their text.
 * <p>
 * The value getters come in three forms: the attribute ({@code getLeft}, ...), its value object
 * ({@code getLeftNode}, ...) and the value text ({@code getLeftValue}, ...).
 */
public class AttributeChange implements DiffNode, ComparisonRow {
	private final Attribute target;
	private final Attribute base;
	private final Attribute contributor;

	private final ChangeKind targetKind;
	private final ChangeKind contributorKind;
	private final ChangeKind2 kind;
	private final boolean sidesDiffer;

	private final List<AttributeChange> subChanges = new ArrayList<AttributeChange>();
	private AttributeChange parent;
	private ChangeSet owner;
	private boolean hidden;

	public AttributeChange(Attribute target, Attribute base, Attribute contributor) {
		this.target = target;
		this.base = base;
		this.contributor = contributor;

		// A missing side gives a null value.
		AnnotationInfo targetValue = valueOf(target);
		AnnotationInfo contributorValue = valueOf(contributor);
		// Presence is compared first: exactly one side present always differs, otherwise the texts
		// decide.
		sidesDiffer = (target == null) != (contributor == null) || !ChangeKind.sameText(targetValue, contributorValue);
		// The contributor is classified against the base, given whether their texts agree.
		contributorKind = ChangeKind.of(base, contributor, ChangeKind.sameText(valueOf(base), contributorValue));
		// A reference test: a base that is merely equal in value does not make the comparison
		// two-way.
		if (base != null && base == target) {
			targetKind = contributorKind.mirror();
			// Two-way never yields CONFLICT, only CHANGED or UNCHANGED.
			kind = ChangeKind.isChange(contributorKind) ? ChangeKind2.CHANGED : ChangeKind2.UNCHANGED;
		} else {
			targetKind = ChangeKind.of(base, target, ChangeKind.sameText(valueOf(base), targetValue));
			// Three-way: both side kinds and whether the sides agree give the overall kind.
			kind = ChangeKind2.of(targetKind, contributorKind, !sidesDiffer);
		}
	}

	private static AnnotationInfo valueOf(Attribute attribute) {
		return attribute == null ? null : attribute.getValue();
	}

	private static String textOf(Attribute attribute) {
		AnnotationInfo value = valueOf(attribute);
		return value == null ? null : value.getText();
	}

	/**
	 * The attribute of the first side that has one: target, contributor, then base.
	 */
	private Attribute any() {
		// Null only when all three sides are missing.
		return target != null ? target : contributor != null ? contributor : base;
	}

	boolean sidesDiffer() {
		return sidesDiffer;
	}

	// ---- names ----

	public String getName() {
		Attribute attribute = any();
		// Null when no side has the attribute.
		return attribute == null ? null : attribute.getName();
	}

	public String getAttributeName() {
		return getName();
	}

	public String getPropertyName() {
		return getName();
	}

	/** The row label of the attribute tab. */
	@Override
	public String getDisplayName() {
		return getName();
	}

	/**
	 * The name attribute filters match against.
	 */
	public String getFilterName() {
		return getName();
	}

	/**
	 * The key under which an attribute filter lists the attribute.
	 */
	public String getKey() {
		return getName();
	}

	// ---- attributes ----

	public Attribute getLeft() {
		return target;
	}

	public Attribute getTargetAttribute() {
		return target;
	}

	public Attribute getTargetVariable() {
		return target;
	}

	public Attribute getBase() {
		return base;
	}

	public Attribute getBaseAttribute() {
		return base;
	}

	public Attribute getBaseVariable() {
		return base;
	}

	public Attribute getRight() {
		return contributor;
	}

	public Attribute getContributorAttribute() {
		return contributor;
	}

	public Attribute getContributorVariable() {
		return contributor;
	}

	// ---- value objects ----

	public AnnotationInfo getLeftNode() {
		return valueOf(target);
	}

	public AnnotationInfo getTargetAnnotation() {
		return valueOf(target);
	}

	public AnnotationInfo getTargetLink() {
		return valueOf(target);
	}

	public AnnotationInfo getBaseNode() {
		return valueOf(base);
	}

	public AnnotationInfo getAncestorAnnotation() {
		return valueOf(base);
	}

	public AnnotationInfo getRightNode() {
		return valueOf(contributor);
	}

	public AnnotationInfo getSourceAnnotation() {
		return valueOf(contributor);
	}

	public AnnotationInfo getSourceLink() {
		return valueOf(contributor);
	}

	// ---- value texts ----

	public String getLeftText() {
		return textOf(target);
	}

	public String getLeftValue() {
		return textOf(target);
	}

	public String getTargetValue() {
		return textOf(target);
	}

	public String getBaseText() {
		return textOf(base);
	}

	public String getBaseValue() {
		return textOf(base);
	}

	public String getRightText() {
		return textOf(contributor);
	}

	public String getRightValue() {
		return textOf(contributor);
	}

	public String getContributorValue() {
		return textOf(contributor);
	}

	public String getContribValue() {
		return textOf(contributor);
	}

	/**
	 * The contributor's value text, the source of a merge.
	 */
	public String getSourceValue() {
		return textOf(contributor);
	}

	// ---- classification ----

	/**
	 * Change of the target value against the base value.
	 */
	public ChangeKind getLeftStatus() {
		return targetKind;
	}

	public ChangeKind getTargetChangeKind() {
		return targetKind;
	}

	/**
	 * Returns the target's change kind, not the attribute; getLeft gives the attribute.
	 */
	public ChangeKind getTarget() {
		return targetKind;
	}

	@Override
	public ChangeKind getTargetStatus() {
		return targetKind;
	}

	/**
	 * Change of the contributor value against the base value.
	 */
	public ChangeKind getRightStatus() {
		return contributorKind;
	}

	public ChangeKind getContributorChangeKind() {
		return contributorKind;
	}

	/**
	 * Returns the contributor's change kind, not the attribute; getRight gives it.
	 */
	public ChangeKind getSource() {
		return contributorKind;
	}

	@Override
	public ChangeKind getContribStatus() {
		return contributorKind;
	}

	public ChangeKind2 getKind() {
		return kind;
	}

	public ChangeKind2 getChangeKind() {
		return kind;
	}

	public ChangeKind2 getChangeType() {
		return kind;
	}

	public ChangeKind2 getStatus() {
		return kind;
	}

	public ChangeKind2 getOverallKind() {
		return kind;
	}

	/**
	 * The change of the first side that changed: the target's, else the contributor's. In a two-way
	 * comparison, the contributor's change against the target.
	 */
	public ChangeKind getClassification() {
		// base != target excludes two-way, where targetKind is only the mirror of the
		// contributor's change.
		return ChangeKind.isChange(targetKind) && base != target ? targetKind : contributorKind;
	}

	public boolean isUnchanged() {
		// In two-way, unchanged only when the contributor has no change against the target.
		return kind == ChangeKind2.UNCHANGED;
	}

	public boolean isLeftChanged() {
		return ChangeKind.isChange(targetKind);
	}

	public boolean isRightChanged() {
		return ChangeKind.isChange(contributorKind);
	}

	public boolean isAddedInTarget() {
		return targetKind == ChangeKind.ADDED;
	}

	public boolean isDeletedInTarget() {
		return targetKind == ChangeKind.DELETED;
	}

	public boolean isAddedInContributor() {
		return contributorKind == ChangeKind.ADDED;
	}

	public boolean isDeletedInContributor() {
		return contributorKind == ChangeKind.DELETED;
	}

	// ---- presence ----

	public boolean isLeftOnly() {
		// Presence tests: a side only in the base, or all three missing, matches none of these
		// four.
		return target != null && contributor == null && base == null;
	}

	public boolean isRightOnly() {
		return target == null && contributor != null && base == null;
	}

	public boolean isLeftBaseOnly() {
		return target != null && contributor == null && base != null;
	}

	public boolean isRightBaseOnly() {
		return target == null && contributor != null && base != null;
	}

	// ---- filtering ----

	public boolean isHidden() {
		return hidden;
	}

	/**
	 * Hides the change, as an attribute filter does.
	 */
	public void setHidden(boolean hidden) {
		this.hidden = hidden;
	}

	public boolean isIgnored() {
		return hidden;
	}

	/** Tells whether a filter hides the attribute, which the attribute tab marks with an icon. */
	@Override
	public boolean hasFilterIcon() {
		return hidden;
	}

	// ---- nesting ----

	/**
	 * The changes of the fields of a structured value.
	 */
	public List<AttributeChange> getSubChanges() {
		// A read-only view.
		return Collections.unmodifiableList(subChanges);
	}

	public List<AttributeChange> getNestedAttributes() {
		return getSubChanges();
	}

	@Override
	public List<AttributeChange> getChildren() {
		return getSubChanges();
	}

	/**
	 * The element whose attribute this is, or null before the change is added to a change set.
	 */
	@Override
	public ModelElement getElement() {
		// Null until setOwner is called.
		return owner == null ? null : owner.getElement();
	}

	/**
	 * The merge action of the element whose attribute this is.
	 */
	@Override
	public MergeAction2 getAction() {
		return owner == null ? null : owner.getAction();
	}

	@Override
	public boolean isConflicting() {
		return kind == ChangeKind2.CONFLICT;
	}

	public boolean hasChildren() {
		return !subChanges.isEmpty();
	}

	/**
	 * Tells whether the value is structured, so the change stands for the changes of its fields.
	 */
	public boolean isStructural() {
		return hasChildren();
	}

	void setOwner(ChangeSet owner) {
		this.owner = owner;
		// Passed on to nested changes so they report the same element and action.
		for (AttributeChange change : subChanges) {
			change.setOwner(owner);
		}
	}

	/**
	 * The change set holding this attribute change.
	 */
	public ThreeWayDiff getParentChange() {
		return owner;
	}

	/**
	 * Same as {@link #getParentChange()}.
	 */
	public ThreeWayDiff getParent() {
		return owner;
	}

	/**
	 * Nesting depth: 0 for an attribute of a compared element, one more for each structured value
	 * or child element it is nested in.
	 */
	public int getDepth() {
		int depth = parent == null ? 0 : parent.getDepth() + 1;
		// A ChildChange adds one only at the top level, so it is not counted twice: a top
		// attribute is 1, its field 2.
		return (parent == null && owner instanceof ChildChange) ? depth + 1 : depth;
	}

	@Override
	public String toString() {
		return getName() + " (" + kind + ")";
	}
}
