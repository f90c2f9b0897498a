package jaltalio;

/**
 * Carries the block matches of a hook over to the Stateflow side of a model: once the model is
 * linked, the chart of every matched chart block is matched to the chart of its partner block.
 */
public class DiffHookAction implements ModelVisitor {
	private final DiffHook hook;

	public DiffHookAction(DiffHook hook) {
		this.hook = hook;
	}

	/**
	 * Charts are attached to their blocks only while linking, so nothing is matched yet.
	 */
	@Override
	public boolean onModelObject(ModelElement node) {
		return true;
	}

	@Override
	public boolean onLinkObject(ModelElement node) {
		if (node instanceof Block && ((Block) node).getChart() != null) {
			AttributeValue value = hook.getValue(node, DiffContext.LEFT);
			// Only a pair stored with this block as its first element, whose partner is a block,
			// is followed.
			if (value != null && value.getFirst() == node && value.getSecond() instanceof Block) {
				ChartState partner = ((Block) value.getSecond()).getChart();
				// A chart that already has a match keeps it.
				if (partner != null && !hook.isChecked(((Block) node).getChart(), DiffContext.LEFT)) {
					new AttributeValue(((Block) node).getChart(), partner).apply(hook);
				}
			}
		}
		return true;
	}
}
