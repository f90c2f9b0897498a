package jaltalio;

/**
 * Keeps the lead item of the view in sight when the tree shows another comparison or filtering.
 */
class DiffViewListener implements DiffListener {

	final ViewPanel owner;

	DiffViewListener(ViewPanel owner) {
		this.owner = owner;
	}

	@Override
	public void diffChanged(DiffTreeModel model) {
		DiffItem lead = owner.getLeadNode();
		// With no lead item the view stays where it is.
		if (lead != null) {
			owner.showItem(lead);
		}
	}
}
