package jaltalio;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

/**
 * Shows a change of one side as a check box with the element's label; checked means selected.
 */
public class CheckBoxListRenderer implements ListCellRenderer<DiffItem> {
	private final TreeFlavor side;
	/**
	 * One box is reused for every cell, so each call must set every property it shows.
	 */
	private final JCheckBox box = new JCheckBox();

	public CheckBoxListRenderer(TreeFlavor side) {
		this.side = side;
	}

	@Override
	public Component getListCellRendererComponent(JList<? extends DiffItem> list, DiffItem item, int index,
			boolean selected, boolean focused) {
		// Any side other than Target shows the contributor's label.
		box.setText(side == TreeFlavor.Target ? item.getTargetLabel() : item.getContributorLabel());
		box.setSelected(selected);
		box.setBackground(list.getBackground());
		box.setForeground(list.getForeground());
		box.setFont(list.getFont());
		return box;
	}
}
