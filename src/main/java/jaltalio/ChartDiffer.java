package jaltalio;

/**
 * Matches the Stateflow objects below two chart elements (machines, charts or states): children
 * by type and name, then, when recursive, the children of every matched pair in turn, and the
 * transitions between matched objects.
 */
public class ChartDiffer extends AbstractChartDiffer {
	private final ModelElement left;
	private final ModelElement right;
	private boolean recursive = true;

	public ChartDiffer(ModelElement left, ModelElement right, DiffHook hook) {
		super(hook);
		this.left = left;
		this.right = right;
	}

	/**
	 * Whether the children of matched objects are compared too; by default they are.
	 */
	public void setRecursive(boolean recursive) {
		this.recursive = recursive;
	}

	@Override
	public AssociationSet diff(ProgressMonitor monitor) {
		AssociationSet pairs = new AssociationSet();
		// The root pair goes into pairs at full weight, so diffLines also matches transitions
		// between the roots. It is not added to result.
		pairs.add(new Association(left, right, 1f));
		AssociationSet result = new AssociationSet();
		matchContents(left, right, pairs, result, monitor);
		result.addAll(diffLines(pairs, monitor));
		return result;
	}

	/**
	 * Matches the children of one pair, collecting the pairs of matched children in
	 * {@code pairs} and the new matches in {@code result}.
	 */
	private void matchContents(ModelElement element1, ModelElement element2, AssociationSet pairs, AssociationSet result, ProgressMonitor monitor) {
		monitor.checkCanceled();
		result.addAll(matchByName(element1.getChildren(), element2.getChildren(), hook));
		for (Object child : element1.getChildren()) {
			AttributeValue value = hook.getValue((ModelElement) child, DiffContext.LEFT);
			// A child counts only when the hook pairs it, as first, with a child of element2. A
			// match elsewhere in the tree is skipped, so recursion stays under matched pairs.
			if (value == null || value.getFirst() != child || !element2.getChildren().contains(value.getSecond())) {
				continue;
			}
			pairs.add(new Association(value));
			// Without recursion only the first level of children is matched.
			if (recursive) {
				matchContents(value.getFirst(), value.getSecond(), pairs, result, monitor);
			}
		}
	}

	/**
	 * Associates two model nodes.
	 */
	public Association diffNodes(ModelNode node1, ModelNode node2, ProgressMonitor monitor) {
		return diffPair(node1, node2, monitor);
	}

	/**
	 * Associates two chart elements and matches their contents; returns the association of the
	 * two elements.
	 */
	public Association diffElements(ModelElement element1, ModelElement element2, ProgressMonitor monitor) {
		Association association = diffPair(element1, element2, monitor);
		if (association != null) {
			// The contents are matched through the hook. The set that the inner differ returns is
			// not passed on.
			new ChartDiffer(element1, element2, hook).diff(monitor);
		}
		return association;
	}
}
