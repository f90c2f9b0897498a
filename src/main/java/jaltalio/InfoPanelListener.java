package jaltalio;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Moves the divider beside the info panel when the panel is collapsed or expanded, so the panel
 * takes the width of its new content.
 */
class InfoPanelListener implements ActionListener {

	final MergeFrame owner;

	InfoPanelListener(MergeFrame owner) {
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// The split pane recomputes the divider from the panel's new preferred width.
		owner.bottomSplitPane.resetToPreferredSizes();
	}
}
