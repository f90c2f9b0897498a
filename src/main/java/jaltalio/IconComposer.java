package jaltalio;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.Icon;

/**
 * A blank icon of a given size, which keeps the place of an icon that is not shown so rows and
 * columns stay aligned.
 */
public class IconComposer implements Icon {

	private final int width;
	private final int height;

	public IconComposer(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public IconComposer(Dimension size) {
		this(size.width, size.height);
	}

	/**
	 * A blank icon as wide as the widest and as high as the highest of the icons, so it can stand
	 * in for any of them.
	 */
	public static Icon compose(Icon... icons) {
		// With no icons the result is 0 x 0. For example, 16x8 and 12x20 give a blank 16x20 icon.
		int width = 0;
		int height = 0;
		for (Icon icon : icons) {
			width = Math.max(width, icon.getIconWidth());
			height = Math.max(height, icon.getIconHeight());
		}
		return new IconComposer(width, height);
	}

	/** Same as {@link #compose(Icon...)}. */
	public static Icon ofMaxSize(Icon... icons) {
		return compose(icons);
	}

	@Override
	public void paintIcon(Component c, Graphics g, int x, int y) {
		// blank: nothing is drawn in the reserved space
	}

	@Override
	public int getIconWidth() {
		return width;
	}

	@Override
	public int getIconHeight() {
		return height;
	}
}
