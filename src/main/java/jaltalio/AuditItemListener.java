package jaltalio;

import java.util.List;

import javax.swing.JMenuItem;

/**
 * Enables the Auditing menu's Save and Clear items while there are audit records.
 */
class AuditItemListener implements AuditListener {

	private final JMenuItem saveItem;
	private final JMenuItem clearItem;

	AuditItemListener(MainMenuBar menuBar, JMenuItem saveItem, JMenuItem clearItem) {
		this.saveItem = saveItem;
		this.clearItem = clearItem;
	}

	/**
	 * Reads the manager instead of the event arguments, so every event gives the same result. The
	 * items are enabled only when some record holds data, not merely when records exist.
	 */
	private void update() {
		boolean hasAudits = AuditManager.getInstance().hasAudits();
		saveItem.setEnabled(hasAudits);
		clearItem.setEnabled(hasAudits);
	}

	@Override
	public void onModelChanged(boolean added, boolean removed) {
		update();
	}

	@Override
	public void onItemsChanged(List changed, List previous) {
		update();
	}
}
