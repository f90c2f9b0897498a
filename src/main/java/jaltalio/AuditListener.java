package jaltalio;

import java.util.List;

/**
 * Notified when audit records change.
 */
public interface AuditListener {

	/**
	 * Called when records were loaded or cleared as a whole.
	 */
	void onModelChanged(boolean added, boolean removed);

	/**
	 * Called when individual records were set.
	 *
	 * @param changed pairs of item and its new record
	 * @param previous pairs of item and the record it had before (null if none)
	 */
	void onItemsChanged(List changed, List previous);
}
