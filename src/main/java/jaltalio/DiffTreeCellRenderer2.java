package jaltalio;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * Shows the subsystem tree nodes with their display name and icon; nodes that cannot be picked are
 * shown disabled.
 */
class DiffTreeCellRenderer2 extends DefaultTreeCellRenderer {
	private static final long serialVersionUID = 1L;

	private final SubsystemTreeDialog dialog;

	DiffTreeCellRenderer2(SubsystemTreeDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded,
			boolean leaf, int row, boolean hasFocus) {
		// A tree node is unwrapped to its user object; any other value is labelled as it is.
		Object element = value instanceof DefaultMutableTreeNode ? ((DefaultMutableTreeNode) value).getUserObject() : value;
		// The label comes from the dialog, and the default icon is replaced only for model
		// elements.
		super.getTreeCellRendererComponent(tree, dialog.toTreeLabel(element), selected, expanded, leaf, row, hasFocus);
		if (element instanceof ModelElement) {
			setIcon(dialog.getIcon((ModelElement) element));
			// The disabled look only marks the element; the tree itself still decides selection.
			setEnabled(dialog.isSelectable((ModelElement) element));
		}
		return this;
	}
}
