package jaltalio;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;

/**
 * A flow layout that fills rows from the left and wraps at the container's width, with extra
 * space after every maxPerRow-th row. The container's height is set by its owner.
 */
public class WrapLayout extends FlowLayout {
	private final int maxPerRow;
	private final int rowSpacing;

	public WrapLayout(int align, int hgap, int vgap, int maxPerRow, int rowSpacing) {
		super(align, hgap, vgap);
		this.maxPerRow = maxPerRow;
		this.rowSpacing = rowSpacing;
	}

	public int getMaxPerRow() {
		return maxPerRow;
	}

	public int getRowSpacing() {
		return rowSpacing;
	}

	@Override
	public void layoutContainer(Container target) {
		synchronized (target.getTreeLock()) {
			Insets insets = target.getInsets();
			int maxWidth = target.getWidth() - insets.left - insets.right;
			int n = target.getComponentCount();
			int y = insets.top;
			int rows = 0;
			int start = 0;
			while (start < n) {
				// Collect one row: at least one component, then as many as fit.
				int end = start;
				int rowWidth = 0;
				int rowHeight = 0;
				while (end < n) {
					Component c = target.getComponent(end);
					if (c.isVisible()) {
						Dimension d = c.getPreferredSize();
						int w = rowWidth + d.width + (rowWidth > 0 ? getHgap() : 0);
						if (w > maxWidth && rowWidth > 0) {
							break;
						}
						rowWidth = w;
						rowHeight = Math.max(rowHeight, d.height);
					}
					end++;
				}
				int x = insets.left;
				for (int i = start; i < end; i++) {
					Component c = target.getComponent(i);
					if (c.isVisible()) {
						Dimension d = c.getPreferredSize();
						c.setBounds(x, y + (rowHeight - d.height) / 2, d.width, d.height);
						x += d.width + getHgap();
					}
				}
				y += rowHeight + getVgap();
				rows++;
				if (rows % maxPerRow == 0 && end < n) {
					y += rowSpacing;
				}
				start = end;
			}
		}
	}
}
