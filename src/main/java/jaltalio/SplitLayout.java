package jaltalio;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.util.HashMap;
import java.util.Map;

/**
 * Lays the components of a container side by side (horizontal) or one below the other, each
 * taking the share of the space given as its constraint (a Float, for example 0.5F for half).
 */
class SplitLayout implements LayoutManager2 {

	private final Map<Component, Float> shares = new HashMap<>();
	private boolean horizontal;

	void setHorizontal(boolean horizontal) {
		this.horizontal = horizontal;
	}

	@Override
	public void addLayoutComponent(Component comp, Object constraints) {
		// A null or non-Float constraint gives share 0, so the component gets no space along the
		// axis.
		shares.put(comp, constraints instanceof Float ? (Float) constraints : 0f);
	}

	@Override
	public void addLayoutComponent(String name, Component comp) {
		// Components added by name get share 0.
		shares.put(comp, 0f);
	}

	@Override
	public void removeLayoutComponent(Component comp) {
		shares.remove(comp);
	}

	@Override
	public void layoutContainer(Container parent) {
		Insets in = parent.getInsets();
		int width = parent.getWidth() - in.left - in.right;
		int height = parent.getHeight() - in.top - in.bottom;
		int offset = 0;
		// Components are laid out in container order, each starting where the one before ended.
		for (Component c : parent.getComponents()) {
			// A component unknown to the map, for example one never added through this layout,
			// gets share 0.
			float share = shares.getOrDefault(c, 0f);
			if (horizontal) {
				// Shares are neither normalized nor corrected for rounding: three shares of 1/3 in
				// 100 pixels give 33 + 33 + 33, leaving 1 pixel at the end, and shares summing
				// over 1 run past the edge.
				int w = Math.round(width * share);
				c.setBounds(in.left + offset, in.top, w, height);
				offset += w;
			} else {
				int h = Math.round(height * share);
				c.setBounds(in.left, in.top + offset, width, h);
				offset += h;
			}
		}
	}

	@Override
	public Dimension preferredLayoutSize(Container parent) {
		return size(parent, true);
	}

	@Override
	public Dimension minimumLayoutSize(Container parent) {
		return size(parent, false);
	}

	@Override
	public Dimension maximumLayoutSize(Container target) {
		// No upper limit in either direction.
		return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
	}

	/** Along the axis, the sum of the children; across it, the largest child. */
	private Dimension size(Container parent, boolean preferred) {
		int along = 0;
		int across = 0;
		for (Component c : parent.getComponents()) {
			// The shares play no part here; sizes come from the children alone.
			Dimension d = preferred ? c.getPreferredSize() : c.getMinimumSize();
			along += horizontal ? d.width : d.height;
			across = Math.max(across, horizontal ? d.height : d.width);
		}
		Insets in = parent.getInsets();
		return horizontal ? new Dimension(along + in.left + in.right, across + in.top + in.bottom)
				: new Dimension(across + in.left + in.right, along + in.top + in.bottom);
	}

	@Override
	public float getLayoutAlignmentX(Container target) {
		return 0.5f;
	}

	@Override
	public float getLayoutAlignmentY(Container target) {
		return 0.5f;
	}

	@Override
	public void invalidateLayout(Container target) {
		// the shares do not change with the container's size
	}
}
