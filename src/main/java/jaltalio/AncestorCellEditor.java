package jaltalio;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.AbstractCellEditor;
import javax.swing.JComponent;
import javax.swing.JTree;
import javax.swing.tree.TreeCellEditor;

/**
 * Editor of the merge action column. It shows the same component as the renderer, so the status
 * tooltip of the merge action appears, and selects the item in the window when it is clicked.
 */
class AncestorCellEditor extends AbstractCellEditor implements TreeCellEditor {

	final MergeFrame frame;
	private final TreeNodeRenderer renderer;
	private DiffItem item;

	private final MouseAdapter clickHandler = new MouseAdapter() {
		@Override
		public void mouseClicked(MouseEvent e) {
			if (item != null) {
				frame.selectElement(item);
			}
		}
	};

	AncestorCellEditor(MergeFrame frame, TreeNodeRenderer renderer) {
		this.frame = frame;
		this.renderer = renderer;
	}

	/** Only started by the mouse listener of the column, never by the tree's own clicks. */
	@Override
	public boolean isCellEditable(EventObject e) {
		// startEditingAtPath passes a null event, which is not a MouseEvent, so that call may
		// start the edit.
		return !(e instanceof MouseEvent);
	}

	@Override
	public Component getTreeCellEditorComponent(JTree tree, Object value, boolean isSelected, boolean expanded,
			boolean leaf, int row) {
		// Set before the renderer call, so the click handler selects the item shown last.
		item = value instanceof DiffItem ? (DiffItem) value : null;
		Component c = renderer.getTreeCellRendererComponent(tree, value, isSelected, expanded, leaf, row, false);
		for (Component child : ((JComponent) c).getComponents()) {
			// Removing first keeps a reused child from collecting one handler per call, which
			// would select the item several times per click.
			child.removeMouseListener(clickHandler);
			child.addMouseListener(clickHandler);
		}
		return c;
	}

	@Override
	public Object getCellEditorValue() {
		return item;
	}
}
