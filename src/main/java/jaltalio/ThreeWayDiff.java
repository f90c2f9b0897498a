package jaltalio;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Common super class for all three-way diff nodes.
 */
public abstract class ThreeWayDiff implements DiffNode
{
  protected final ModelElement leftNode;
  protected final ModelElement rightNode;
  protected final ModelElement baseNode;

  /** List of children of
   * diff node (possibly empty).
   */
  protected List children = Collections.emptyList();

  /**
   * Keeps list of conflicting elements.
   */
  protected List conflicts = new ArrayList(0);

  /**
   * Change to or from base model.
   */
  protected ChangeKind leftChange = ChangeKind.UNCHANGED;
  protected ChangeKind rightChange = ChangeKind.UNCHANGED;

  /**
   * Kind of merge of this node.
   */
  protected ChangeKind2 mergeKind;

  /**
   * Change resulting from resolving changes against the base revision. Resolution type of the local revision.
   */
  protected ChangeKind leftResult = ChangeKind.UNCHANGED;

  /**
   * Change resulting from resolving changes against the base revision. Resolution type of the remote revision.
   */
  protected ChangeKind rightResult = ChangeKind.UNCHANGED;

  /**
   * Diff difference kind.
   */
  protected ChangeKind2 baseKind;

  /** User defined resolution kind. */
  protected ChangeKind2 resolutionKind;

  public ThreeWayDiff(ModelElement leftNode, ModelElement rightNode, ModelElement baseNode)
  {
    this.leftNode = leftNode;
    this.rightNode = rightNode;
    this.baseNode = baseNode;
  }

  public abstract boolean isConflict();

  public void setChildren(List children)  {
    this.children = children;
  }

  public List getChildren() {
    return Collections.unmodifiableList(children);
  }

  /**
   * The given list is kept as it is, so later changes by the caller show through getConflicts.
   */
  public void setConflicts(List conflicts) {
    this.conflicts = conflicts;
  }

  public List getConflicts() {
    return Collections.unmodifiableList(conflicts);
  }

  /**
   * The attribute changes of this node, which are its children.
   */
  public List<AttributeChange> getAttributeChanges() {
    return Collections.unmodifiableList(children);
  }

  /**
   * The changes of nested child elements of this node, which are kept as its conflicts.
   */
  public List<ChildChange> getChildChanges() {
    return Collections.unmodifiableList(conflicts);
  }

  /**
   * Overall status of the node: unchanged, changed or in conflict.
   */
  public abstract ChangeKind2 getKind();

  /**
   * Set change between base and local node.
   *
   * @param leftChange diff result kind.
   */
  public void setLeftChange(ChangeKind leftChange) {
    this.leftChange = leftChange;
  }

  /**
   * Set change between base and remote node.
   *
   * @param rightChange diff result kind.
   */
  public void setRightChange(ChangeKind rightChange) {
    this.rightChange = rightChange;
  }

  /**
   * Get merge kind.
   * @return merge kind
   */
  public ChangeKind2 getMergeKind() {
    return mergeKind;
  }

  /**
   * Set kind of merge among this difference node.
   * @param kind merge kind
   */
  public void setMergeKind(ChangeKind2 kind) {
    mergeKind = kind;
  }

  /**
   * Get resulting change kind in respect to local model.
   *
   * @return ChangeKind value related to local model.
   */
  public ChangeKind getLeftResult() {
    return leftResult;
  }

  public ChangeKind resolveLeft() {
    // baseKind must be set first; with assertions disabled, a null baseKind just returns
    // leftResult.
    assert baseKind != null;
    // An unchanged base always resolves to UNCHANGED, whatever result was stored.
    if (baseKind == ChangeKind2.UNCHANGED) {
      return ChangeKind.UNCHANGED;
    }
    return leftResult;
  }

  /**
   * Set resulting change kind in respect to local model.
   *
   * @param result ChangeKind value related to local model.
   */
  public void setLeftResult(ChangeKind result) {
    leftResult = result;
  }

  /**
   * Get resulting change kind in respect to remote model.
   *
   * @return ChangeKind value related to remote version.
   */
  public ChangeKind getRightResult() {
    return rightResult;
  }

  public ChangeKind resolveRight() {
    assert baseKind != null;
    if (baseKind == ChangeKind2.UNCHANGED) {
      return ChangeKind.UNCHANGED;
    }
    return rightResult;
  }

  /**
   * Set resulting change kind in respect to remote model.
   *
   * @param result ChangeKind value related to remote version.
   */
  public void setRightResult(ChangeKind result) {
    rightResult = result;
  }

  /**
   * Get change of diff difference kind; unchanged for conflicts.
   *
   * @return diff result kind.
   */
  public ChangeKind2 getBaseKind() {
    // A conflict always reports UNCHANGED here, which hides the stored baseKind.
    return (isConflict()) ?
      ChangeKind2.UNCHANGED :
      baseKind;
  }

  /**
   * Set change of diff difference kind.
   *
   * @param kind diff result kind.
   */
  public void setBaseKind(ChangeKind2 kind) {
    baseKind = kind;
  }

  /**
   * Resolution kind according to user defined resolution strategy.
   *
   * @return ChangeKind value resulting from conflict or neutral entry
   */
  public ChangeKind2 getResultKind() {
    ChangeKind2 kind = getBaseKind();
    // Without a user resolution the base kind is returned as it is; otherwise the two are
    // combined.
    return (resolutionKind == null) ?
           kind :
           ChangeKind2.combine(resolutionKind, kind);
  }

  /**
   * Set resolution kind according to user defined resolution strategy.
   *
   * @param resolution ChangeKind value resulting from conflict or neutral resolution
   */
  public void setResolutionKind(ChangeKind2 resolution) {
    resolutionKind = resolution;
  }

  /**
   * Get model element of the left version.
   *
   * @return left element or null
   */
  public ModelElement getLeft() {
    return leftNode;
  }

  /**
   * Get model element of the right version.
   *
   * @return right element or null
   */
  public ModelElement getRight() {
    return rightNode;
  }

  /**
   * Get model element of the base version.
   *
   * @return base element or null
   */
  public ModelElement getBase() {
    return baseNode;
  }

  /**
   * The element of the target (left) version, which a merge changes.
   *
   * @return left element or null
   */
  public ModelElement getOldElement() {
    return leftNode;
  }

  /**
   * Checks if this node corresponds to a complete set of nodes (that is where left, right and base
   * elements are present).
   *
   * @return <code>true</code> if all three elements are present, <code>false</code> otherwise.
   */
  public boolean isThreeWay() {
    return leftNode != null && rightNode != null && baseNode != null;
  }

  /**
   * Tells whether only the left and right elements are present.
   *
   * @return <code>true</code> if only left and right are present, <code>false</code> otherwise
   */
  public boolean isLeftRightOnly() {
    return leftNode != null && rightNode != null && baseNode == null;
  }

  /**
   * Tells whether only the right and base elements are present.
   *
   * @return <code>true</code> if only right and base are present, <code>false</code> otherwise
   */
  public boolean isRightBaseOnly() {
    return leftNode == null && rightNode != null && baseNode != null;
  }

  /**
   * Tells whether only the left and base elements are present.
   *
   * @return <code>true</code> if only left and base are present, <code>false</code> otherwise
   */
  public boolean isLeftBaseOnly()  {
    return leftNode != null && rightNode == null && baseNode != null;
  }

  /**
   * Tells whether only the base element is present.
   *
   * @return <code>true</code> if only base is present, <code>false</code> otherwise
   */
  public boolean isBaseOnly() {
    return leftNode == null && rightNode == null && baseNode != null;
  }

  /**
   * Tells whether only the left element is present.
   *
   * @return <code>true</code> if only left is present, <code>false</code> otherwise
   */
  public boolean isLeftOnly() {
    return leftNode != null && rightNode == null && baseNode == null;
  }

  /**
   * Leaves out isLeftBaseOnly and isRightOnly, so those states and the full three-way state are
   * not counted as incomplete.
   */
  public boolean isIncomplete() {
    return isLeftOnly() || isBaseOnly() || isLeftRightOnly() || isRightBaseOnly();
  }
  /**
   * Tells whether diff node is singly provided, no comparison can be performed.
   *
   * @return <code>true</code> if only the left or only the base element is present, <code>false</code> otherwise
   */
  public boolean isSingleNode() {
    return isLeftOnly() || isBaseOnly();
  }

  /**
   * Tells whether exactly two elements other than left and base are present.
   *
   * @return <code>true</code> if only left and right or only right and base are present, <code>false</code> otherwise
   */
  public boolean isPartial()
  {
    // The pairing that includes left and base is not partial here.
    return isLeftRightOnly() ||
           isRightBaseOnly();
  }

  /**
   * Register this diff node into context.
   */
  public void register()
  {
    // When left and right are the same object the node is registered only once, through the left
    // branch.
    if (rightNode != null && rightNode != leftNode) {
      MergeSession.getInstance().getContext().forNode(rightNode).add(this);
    }
    if (leftNode != null) {
      MergeSession.getInstance().getContext().forNode(leftNode).add(this);
    }
    if (baseNode != null) {
      MergeSession.getInstance().getContext().forNode(baseNode).add(this);
    }
  }

  public ModelElement getAnyNode()
  {
    // Left comes first, then right, then base; this gives null only when all three are null.
    return (leftNode != null) ? leftNode :
           (rightNode != null) ? rightNode :
           baseNode;
  }

  }
