package jaltalio;

/**
 * Clears the text filter of the comparison tree.
 */
class FilterResetAction {

	final ViewPanel owner;

	FilterResetAction(ViewPanel owner) {
		this.owner = owner;
	}

	void reset() {
		// Only the text filter is cleared; the store's named filters stay as they are.
		owner.searchFilter.setFilter("");
	}
}
