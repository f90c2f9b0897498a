package jaltalio;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

/**
 * Several icons drawn one after the other, side by side or (vertical) one below the other. Null
 * icons are left out.
 */
public class CompositeIcon implements Icon {

	private final boolean vertical;
	private final Icon[] icons;

	/** The icons side by side. */
	public CompositeIcon(Icon... icons) {
		this(false, icons);
	}

	public CompositeIcon(boolean vertical, Icon[] icons) {
		this.vertical = vertical;
		// The array is held as passed, so later changes to it by the caller show in the icon.
		this.icons = icons;
	}

	@Override
	public void paintIcon(Component c, Graphics g, int x, int y) {
		for (Icon icon : icons) {
			// A null icon takes no space and does not move the next one.
			if (icon == null) {
				continue;
			}
			icon.paintIcon(c, g, x, y);
			if (vertical) {
				y += icon.getIconHeight();
			} else {
				x += icon.getIconWidth();
			}
		}
	}

	@Override
	public int getIconWidth() {
		int width = 0;
		for (Icon icon : icons) {
			if (icon != null) {
				// Side by side, widths add: 16 and 24 give 40. Stacked, the widest icon counts. No
				// icons give 0.
				width = vertical ? Math.max(width, icon.getIconWidth()) : width + icon.getIconWidth();
			}
		}
		return width;
	}

	@Override
	public int getIconHeight() {
		int height = 0;
		for (Icon icon : icons) {
			if (icon != null) {
				// Stacked, heights add. Side by side, the tallest icon counts.
				height = vertical ? height + icon.getIconHeight() : Math.max(height, icon.getIconHeight());
			}
		}
		return height;
	}
}
