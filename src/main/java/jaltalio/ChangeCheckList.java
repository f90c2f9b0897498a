package jaltalio;

import java.util.List;

import javax.swing.DefaultListSelectionModel;
import javax.swing.JList;

/**
 * The changes of one side that a snapshot can list, each with a check box; a click checks or
 * unchecks a change, and all start checked.
 */
public class ChangeCheckList extends JList<DiffItem> {

	/**
	 * @param side the side whose changes are listed; the renderer labels them for it
	 */
	public ChangeCheckList(TreeFlavor side, CheckBoxListRenderer renderer) {
		setCellRenderer(renderer);
		setSelectionModel(new DefaultListSelectionModel() {
			@Override
			public void setSelectionInterval(int index0, int index1) {
				// A click on a checked row unchecks it and any other click adds it, so clicks
				// toggle without modifier keys.
				if (isSelectedIndex(index0)) {
					removeSelectionInterval(index0, index1);
				} else {
					addSelectionInterval(index0, index1);
				}
			}
		});
	}

	public void setItems(List<DiffItem> items) {
		setListData(items.toArray(new DiffItem[0]));
		// New items all start checked.
		setAllSelected(true);
	}

	public void setAllSelected(boolean selected) {
		// With no items there is no interval to add, so the selection is cleared.
		if (selected && getModel().getSize() > 0) {
			getSelectionModel().addSelectionInterval(0, getModel().getSize() - 1);
		} else {
			clearSelection();
		}
	}

	/** The checked changes, in list order. */
	public List<DiffItem> getSelectedItems() {
		return getSelectedValuesList();
	}
}
