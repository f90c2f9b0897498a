package jaltalio;

import java.util.List;

/**
 * The change set of a nested child element of a compared element, such as a port or mask
 * section of a block's parameters. Its own child changes nest further down.
 */
public class ChildChange extends ChangeSet implements ComparisonRow {

	/**
	 * @param target the target (left) child element or null
	 * @param base the base child element or null
	 * @param contributor the contributor (right) child element or null
	 */
	public ChildChange(ModelElement target, ModelElement base, ModelElement contributor) {
		// The superclass takes the contributor before the base, unlike this constructor's
		// parameter order.
		super(target, contributor, base);
	}

	/**
	 * The kind of the child element, for example "Port", "List" or "Mask".
	 */
	@Override
	public String getName() {
		ModelElement element = getAnyNode();
		// Null when no side has an element.
		return element == null ? null : element.getTypeName();
	}

	/** The row label of the attribute tab: the kind of the child element. */
	@Override
	public String getDisplayName() {
		return getName();
	}

	/** The name of the target child element, or null when it has none. */
	@Override
	public String getTargetValue() {
		return nameOf(getLeftElement());
	}

	@Override
	public String getContribValue() {
		return nameOf(getRightElement());
	}

	@Override
	public String getBaseValue() {
		return nameOf(getBaseElement());
	}

	private static String nameOf(ModelElement element) {
		// A side without the child yields null rather than a name.
		return element == null ? null : AbstractDiffer.nameOf(element);
	}

	@Override
	public ChangeKind getContribStatus() {
		return getContributorKind();
	}

	/** Tells whether a filter hides the child element, which the attribute tab marks with an icon. */
	@Override
	public boolean hasFilterIcon() {
		return isHidden();
	}

	@Override
	public List<AttributeChange> getChildren() {
		return getAttributeChanges();
	}

	/**
	 * The changes of the child elements nested in this one.
	 */
	public List<ChildChange> getChildElements() {
		return getChildChanges();
	}

	public List<AttributeChange> getAttributes() {
		return getAttributeChanges();
	}

	/**
	 * The child change itself when it still has an element on some side, else null.
	 */
	public ChildChange getResolvedChild() {
		// Null here means no side holds the child element any more.
		return getAnyNode() == null ? null : this;
	}

	/**
	 * The change of the child on the first side that changed.
	 */
	public ChangeKind getChildChangeKind() {
		return getClassification();
	}

	/**
	 * The status of the child including the changes of its own nested children.
	 */
	public ChangeState getChangeState() {
		// Starts from this child's own change type and folds in each nested child's state,
		// recursing once per nesting level. A change several levels down is therefore reflected in
		// every ancestor's state.
		ChangeState state = ChangeState.of(getChangeType());
		for (ChildChange child : getChildChanges()) {
			state = ChangeState.combine(state, child.getChangeState());
		}
		return state;
	}

	public ChangeState getState() {
		return getChangeState();
	}
}
