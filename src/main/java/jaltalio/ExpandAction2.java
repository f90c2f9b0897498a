package jaltalio;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;

/**
 * Expands every node of the subsystem tree.
 */
class ExpandAction2 extends AbstractAction {
	private static final long serialVersionUID = 1L;

	private final SubsystemTreeDialog dialog;

	ExpandAction2(SubsystemTreeDialog dialog, String label, Icon icon) {
		super(label, icon);
		this.dialog = dialog;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Expanding a row adds the rows below it, so the row count grows while walking down.
		for (int i = 0; i < dialog.tree.getRowCount(); i++) {
			// Expanding adds rows only after row i, so rows already visited keep their indexes.
			dialog.tree.expandRow(i);
		}
	}
}
