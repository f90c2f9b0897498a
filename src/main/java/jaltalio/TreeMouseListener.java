package jaltalio;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * Acts on a double click in a tree: in the subsystem dialog it picks the subsystem; in a path
 * column of the comparison window it shows the element of that side in its model. Any click in a
 * path column makes its side the one the "View diff" button shows.
 */
class TreeMouseListener extends MouseAdapter {
	private final SubsystemTreeDialog dialog;
	private final MergeFrame frame;
	private final TreeFlavor flavor;

	TreeMouseListener(SubsystemTreeDialog dialog) {
		this.dialog = dialog;
		this.frame = null;
		this.flavor = null;
	}

	TreeMouseListener(MergeFrame frame, TreeFlavor flavor) {
		this.dialog = null;
		this.frame = frame;
		this.flavor = flavor;
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		if (frame != null) {
			frame.setViewType(flavor);
		}
		if (e.getClickCount() != 2) {
			return;
		}
		if (frame != null) {
			TreePath clicked = ((JTree) e.getComponent()).getPathForLocation(e.getX(), e.getY());
			if (clicked != null && clicked.getLastPathComponent() instanceof DiffItem) {
				frame.showElement((DiffItem) clicked.getLastPathComponent(), flavor);
			}
			return;
		}
		TreePath path = dialog.tree.getPathForLocation(e.getX(), e.getY());
		if (path != null && path.getLastPathComponent() instanceof DefaultMutableTreeNode) {
			Object element = ((DefaultMutableTreeNode) path.getLastPathComponent()).getUserObject();
			if (element instanceof ModelElement && dialog.isSelectable((ModelElement) element)) {
				dialog.closeWithResult(0);
			}
		}
	}
}
