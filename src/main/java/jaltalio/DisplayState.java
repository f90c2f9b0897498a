package jaltalio;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * Renders the number column of the comparison tree: in mode {@link #DIFF_NUMBERS} the number of
 * each difference, in mode {@link #ROW_NUMBERS} the row number.
 */
class DisplayState extends DefaultTreeCellRenderer {

	static final int DIFF_NUMBERS = 0;
	static final int ROW_NUMBERS = 1;

	private int mode = DIFF_NUMBERS;

	void setMode(int mode) {
		this.mode = mode;
	}

	@Override
	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded,
			boolean leaf, int row, boolean hasFocus) {
		String text = "";
		if (mode == ROW_NUMBERS) {
			// Row numbers start at 1, while JTree rows start at 0.
			text = String.valueOf(row + 1);
		} else if (value instanceof DiffItem && ((DiffItem) value).getNumber() != null) {
			text = String.valueOf(((DiffItem) value).getNumber());
		}
		super.getTreeCellRendererComponent(tree, text, sel, expanded, leaf, row, hasFocus);
		// The column shows text only, without the default folder or leaf icons.
		setIcon(null);
		return this;
	}
}
