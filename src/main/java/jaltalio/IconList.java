package jaltalio;

import java.awt.Component;
import java.awt.Graphics;
import java.util.List;

import javax.swing.Icon;

/**
 * Paints several icons on top of each other, the first at the bottom.
 */
class IconList implements Icon {
	private final Icon[] icons;

	IconList(Icon[] icons) {
		this.icons = icons;
	}

	IconList(List<? extends Icon> icons) {
		this(icons.toArray(new Icon[0]));
	}

	@Override
	public void paintIcon(Component c, Graphics g, int x, int y) {
		// Every icon is painted at the same origin, so later icons cover earlier ones and smaller
		// icons sit at the top left.
		for (Icon icon : icons) {
			icon.paintIcon(c, g, x, y);
		}
	}

	@Override
	public int getIconWidth() {
		// The size is the largest of the icons, 0 when there are none, and is recomputed on every
		// call.
		int width = 0;
		for (Icon icon : icons) {
			width = Math.max(width, icon.getIconWidth());
		}
		return width;
	}

	@Override
	public int getIconHeight() {
		int height = 0;
		for (Icon icon : icons) {
			height = Math.max(height, icon.getIconHeight());
		}
		return height;
	}
}
