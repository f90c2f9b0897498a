package jaltalio;

import java.util.Map;

/**
 * Notified when the check states of a {@link CheckedListModel} change.
 */
public interface ModelChangeListener {

	/**
	 * @param oldStates the states before the change, item to {@link SelectionState}
	 * @param newStates the states after the change
	 */
	void onStatesChanged(Map oldStates, Map newStates);
}
