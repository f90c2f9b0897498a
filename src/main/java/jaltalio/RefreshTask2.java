package jaltalio;

import java.util.List;

/**
 * Selects again, after a refresh, the items that were selected before it.
 */
class RefreshTask2 implements Runnable {

	final RefreshAction owner;
	final List<DiffItem> items;

	RefreshTask2(RefreshAction owner, List<DiffItem> items) {
		this.owner = owner;
		this.items = items;
	}

	@Override
	public void run() {
		// Restores the selection captured before the refresh.
		owner.diffController.setSelection(items);
	}
}
