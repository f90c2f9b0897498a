package jaltalio;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;

/**
 * Collapses every node of the subsystem tree below the root.
 */
class CancelAction2 extends AbstractAction {
	private static final long serialVersionUID = 1L;

	private final SubsystemTreeDialog dialog;

	CancelAction2(SubsystemTreeDialog dialog, String label, Icon icon) {
		super(label, icon);
		this.dialog = dialog;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Walking up from the last row collapses the deepest nodes first.
		for (int i = dialog.tree.getRowCount() - 1; i > 0; i--) {
			// Row 0, the root, stays expanded, so its direct children remain shown.
			dialog.tree.collapseRow(i);
		}
	}
}
