package jaltalio;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTree;
import javax.swing.tree.TreePath;

/**
 * Puts the merge action cell under the mouse into edit mode, so its cell editor (which shows the
 * action's status tooltip and takes the clicks) follows the mouse over the merge action column.
 */
class AncestorMouseListener extends MouseAdapter {

	@Override
	public void mouseMoved(MouseEvent e) {
		JTree tree = (JTree) e.getComponent();
		TreePath path = tree.getPathForLocation(e.getX(), e.getY());
		if (path == null) {
			tree.stopEditing();
		} else if (!path.equals(tree.getEditingPath())) {
			tree.stopEditing();
			tree.startEditingAtPath(path);
		}
	}

	@Override
	public void mouseExited(MouseEvent e) {
		JTree tree = (JTree) e.getComponent();
		// leaving onto the editor itself keeps the edit
		if (!tree.contains(e.getPoint())) {
			tree.stopEditing();
		}
	}
}
