package jaltalio;

/**
 * The side-by-side tree model of the comparison window. It shows the items that the chosen
 * {@link ModelView} and the text filter let through, with the ancestors of those items.
 */
public class SbsTreeModel extends DiffTreeModel implements ElementFilter {

	private ModelView view = ModelView.WHOLE_MODEL;
	private ItemFilter textFilter;

	public SbsTreeModel(DiffItem root) {
		super(root);
	}

	/**
	 * Sets what the model shows; {@link #attachSelectionListener} applies it.
	 */
	void setFilters(ModelView view, ItemFilter textFilter) {
		// Only stores the settings; nothing changes until attachSelectionListener reloads the
		// model.
		this.view = view;
		this.textFilter = textFilter;
	}

	/**
	 * Lets the handler reload the model, so the view keeps its state across the reload.
	 */
	public void attachSelectionListener(SelectionEventHandler handler) {
		handler.reload(this);
	}

	@Override
	protected boolean isVisible(DiffItem item) {
		if (item.getChangeSet().isHidden()) {
			// Hidden items are never shown, even when a descendant matches.
			return false;
		}
		if (matches(item)) {
			return true;
		}
		DiffItem[] children = item.getChildren();
		if (children != null) {
			for (DiffItem child : children) {
				// An item that does not match stays visible while any descendant does, so matches
				// keep their ancestors.
				if (isVisible(child)) {
					return true;
				}
			}
		}
		return false;
	}

	private boolean matches(DiffItem item) {
		// A null text filter lets through everything the view shows.
		return view.shows(item) && (textFilter == null || textFilter.matches(item));
	}

	/**
	 * True when the item is shown by this model.
	 */
	@Override
	public boolean test(Object element) {
		// Shown means the model can build a path to the item; other objects are never shown.
		return element instanceof DiffItem && toPath((DiffItem) element) != null;
	}
}
