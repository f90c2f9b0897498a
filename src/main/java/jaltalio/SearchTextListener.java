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
		// The filter is set before the reload so that the rebuilt tree already uses the new text.
		owner.searchFilter.setFilter(text);
		owner.reloadTree();
	}

	@Override
	public void findNext(String text) {
		// Steps by the filter set in the last searchTextChanged call.
		NextDiffListener.selectNext(owner, true, owner.searchFilter::matches);
	}

	@Override
	public void findPrevious(String text) {
		NextDiffListener.selectNext(owner, false, owner.searchFilter::matches);
	}
}
