package jaltalio;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Marks the input of a FilterEditorPanel2 changed when an apply mode button is clicked.
 */
class ModeMouseListener extends MouseAdapter {

	final FilterEditorPanel2 owner;

	ModeMouseListener(FilterEditorPanel2 owner) {
		this.owner = owner;
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		// Any click marks the input changed, even one that leaves the mode as it was.
		owner.filterState.dirty = true;
	}
}
