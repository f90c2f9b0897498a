package jaltalio;

import java.awt.Component;
import java.util.Map;
import java.util.WeakHashMap;

import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.tree.TreeCellRenderer;

/**
 * Renders the audit column of the comparison tree: the audit icon of each item, with its audit
 * data as tooltip. The label of an item is kept as long as the item lives.
 */
class ResultNodeRenderer implements TreeCellRenderer {

	/**
	 * One label per item, reused across paints.
	 */
	private final Map<DiffItem, TreeNodeLabel> labels = new WeakHashMap<>();
	private final JLabel emptyLabel = new JLabel();

	@Override
	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded,
			boolean leaf, int row, boolean hasFocus) {
		if (!(value instanceof DiffItem)) {
			// Nodes that are not items share one blank label.
			return emptyLabel;
		}
		DiffItem item = (DiffItem) value;
		TreeNodeLabel label = labels.get(item);
		if (label == null) {
			label = new TreeNodeLabel(this, tree, item);
			labels.put(item, label);
		} else {
			// A reused label refreshes its tooltip, since the audit data may have changed since it
			// was made.
			label.updateTooltip();
		}
		return label;
	}
}
