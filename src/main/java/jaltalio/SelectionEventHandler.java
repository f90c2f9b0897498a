package jaltalio;

/**
 * Reloads a tree model for a view, keeping the view's state across the reload.
 */
abstract class SelectionEventHandler {

	/**
	 * Applies the view's filters to the model and rebuilds the tree from it.
	 */
	abstract void reload(SbsTreeModel model);

	/**
	 * Gives the model the view mode and text filter of the view, then rebuilds the tree.
	 */
	static void applyFilters(ViewPanel view, SbsTreeModel model) {
		model.setFilters(view.getViewMode(), view.searchFilter);
		// The filters must be in place before the refresh, which rebuilds the tree from the root
		// item.
		model.refresh(model.getRootItem());
	}
}
