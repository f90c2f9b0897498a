package jaltalio;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Shows the selected element in its model (the "view diff" button).
 */
class ViewDiffListener implements ActionListener {

	final MergeFrame owner;

	ViewDiffListener(MergeFrame owner) {
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		DiffItem item = owner.getTreePanel().getSelectedNode();
		// With nothing selected the button does nothing.
		if (item != null) {
			// The view type is read at click time, not when the listener is made.
			owner.showElement(item, owner.getViewType());
		}
	}
}
