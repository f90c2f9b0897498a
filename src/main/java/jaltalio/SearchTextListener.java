package jaltalio;

/**
 * Filters the view's tree by the text typed into its search box.
 */
class SearchTextListener implements SearchListener {

	final ViewPanel owner;

	SearchTextListener(ViewPanel owner) {
		this.owner = owner;
	}

	@Override
	public void searchTextChanged(String text) {
		owner.selectionTracker.setFilter(text);
		owner.reloadTree();
	}

	@Override
	public void findNext(String text) {
		NextDiffListener.selectNext(owner, true, owner.selectionTracker::matches);
	}

	@Override
	public void findPrevious(String text) {
		NextDiffListener.selectNext(owner, false, owner.selectionTracker::matches);
	}
}
