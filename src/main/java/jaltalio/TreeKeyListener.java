package jaltalio;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * Picks the selected subsystem with the Enter key.
 */
class TreeKeyListener extends KeyAdapter {
	private final SubsystemTreeDialog dialog;

	TreeKeyListener(SubsystemTreeDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void keyPressed(KeyEvent e) {
		if (e.getKeyCode() != KeyEvent.VK_ENTER) {
			return;
		}
		TreePath path = dialog.tree.getSelectionPath();
		if (path != null && path.getLastPathComponent() instanceof DefaultMutableTreeNode) {
			Object element = ((DefaultMutableTreeNode) path.getLastPathComponent()).getUserObject();
			if (element instanceof ModelElement && dialog.isSelectable((ModelElement) element)) {
				e.consume();
				dialog.closeWithResult(0);
			}
		}
	}
}
