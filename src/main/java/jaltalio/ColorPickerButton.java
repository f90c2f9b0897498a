package jaltalio;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.event.ItemEvent;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * A button showing a legend colour; clicking it offers the legend colours in a menu. Picking
 * another colour tells the item listeners.
 */
public class ColorPickerButton extends JButton {
	private static final long serialVersionUID = 1L;

	/**
	 * Starts with the first legend colour, so LegendColor must declare at least one value.
	 */
	private LegendColor selectedColor = LegendColor.values()[0];

	public ColorPickerButton() {
		setIcon(new Swatch(selectedColor));
		setText(selectedColor.getLabel());
		addActionListener(e -> showColors());
	}

	public LegendColor getSelectedColor() {
		return selectedColor;
	}

	public void setSelectedColor(LegendColor color) {
		// Picking the current colour again fires no events.
		if (color == selectedColor) {
			return;
		}
		LegendColor previous = selectedColor;
		selectedColor = color;
		setIcon(new Swatch(color));
		setText(color.getLabel());
		// Listeners receive the old colour as DESELECTED before the new one as SELECTED, in the
		// same order a combo box reports a change.
		fireItemStateChanged(new ItemEvent(this, ItemEvent.ITEM_STATE_CHANGED, previous, ItemEvent.DESELECTED));
		fireItemStateChanged(new ItemEvent(this, ItemEvent.ITEM_STATE_CHANGED, color, ItemEvent.SELECTED));
	}

	private void showColors() {
		JPopupMenu menu = new JPopupMenu();
		for (LegendColor color : LegendColor.values()) {
			JMenuItem item = new JMenuItem(color.getLabel(), new Swatch(color));
			item.addActionListener(e -> setSelectedColor(color));
			menu.add(item);
		}
		// Opens the menu just below the button, aligned with its left edge.
		menu.show(this, 0, getHeight());
	}

	/**
	 * A square of a legend colour.
	 */
	private static final class Swatch implements Icon {
		private static final int SIZE = 12;
		private final Color color;

		Swatch(LegendColor color) {
			this.color = color.toColor();
		}

		@Override
		public void paintIcon(Component c, Graphics g, int x, int y) {
			g.setColor(color);
			g.fillRect(x, y, SIZE, SIZE);
			g.setColor(Color.GRAY);
			// The outline is drawn one pixel in, so it stays inside the 12 by 12 icon.
			g.drawRect(x, y, SIZE - 1, SIZE - 1);
		}

		@Override
		public int getIconWidth() {
			return SIZE;
		}

		@Override
		public int getIconHeight() {
			return SIZE;
		}
	}
}
