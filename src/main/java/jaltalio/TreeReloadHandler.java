package jaltalio;

import java.util.List;

/**
 * Reloads the view's tree when the filters change, and selects again the items that stay
 * visible. It reloads by itself when another view mode is chosen.
 */
class TreeReloadHandler extends SelectionEventHandler implements ModelListener {

	final ViewPanel owner;

	TreeReloadHandler(ViewPanel owner) {
		this.owner = owner;
		SimDiffSettings.getInstance().lastSelectedModelView.addListener(this);
	}

	@Override
	void reload(SbsTreeModel model) {
		List<DiffItem> selected = owner.getSelectedNodes();
		applyFilters(owner, model);
		owner.setSelectedNodes(selected, false);
	}

	@Override
	public void valueChanged(SettingKey key, Object oldValue, Object newValue) {
		owner.reloadTree();
	}
}
