package jaltalio;

/**
 * Updates the window's tools whenever its tree shows another comparison or filtering.
 */
class ModelAdapter implements DiffListener {

	final MergeFrame owner;

	ModelAdapter(MergeFrame owner) {
		this.owner = owner;
	}

	@Override
	public void diffChanged(DiffTreeModel model) {
		// The model passed in is not read; every change refreshes all actions.
		owner.updateActions();
	}
}
