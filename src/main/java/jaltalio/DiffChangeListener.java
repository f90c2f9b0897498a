package jaltalio;

/**
 * Enables the expand and collapse actions of the tree panel while it shows a comparison.
 */
class DiffChangeListener implements DiffListener {

	final DiffTreePanel owner;

	DiffChangeListener(DiffTreePanel owner) {
		this.owner = owner;
	}

	@Override
	public void diffChanged(DiffTreeModel model) {
		// A null model or a model with no root disables both actions.
		boolean enabled = model != null && model.getRootItem() != null;
		owner.getExpandAction().setEnabled(enabled);
		owner.getCollapseAction().setEnabled(enabled);
	}
}
