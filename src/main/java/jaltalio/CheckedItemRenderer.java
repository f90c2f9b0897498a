package jaltalio;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;

/**
 * Renders a tag of the tag selector's drop-down as a check box showing its state, followed by the
 * tag's label.
 */
class CheckedItemRenderer extends JPanel implements ListCellRenderer {

	final TagSelector owner;
	private final ReviewedBox checkBox = new ReviewedBox();
	private final JLabel label = new JLabel();

	CheckedItemRenderer(TagSelector owner) {
		super(new BorderLayout(4, 0));
		this.owner = owner;
		checkBox.setOpaque(false);
		add(checkBox, BorderLayout.WEST);
		add(label, BorderLayout.CENTER);
	}

	/**
	 * One panel is reused for every cell, so each branch resets the icon, text and check state the
	 * other branch may have set.
	 */
	@Override
	public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
			boolean cellHasFocus) {
		if (value instanceof Tag) {
			Tag tag = (Tag) value;
			checkBox.setState(owner.itemModel.getState(tag));
			label.setIcon(new TabLabelIcon(tag));
			label.setText(tag.getDescription());
		} else {
			// Values that are not tags show an unchecked box and plain text, and null shows empty
			// text.
			checkBox.setSelected(false);
			label.setIcon(null);
			label.setText(value == null ? "" : value.toString());
		}
		// The colours are taken from the list, so the row follows the list's selection
		// highlighting.
		setBackground(isSelected ? list.getSelectionBackground() : list.getBackground());
		label.setForeground(isSelected ? list.getSelectionForeground() : list.getForeground());
		return this;
	}
}
