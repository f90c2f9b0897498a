package jaltalio;

import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;

/**
 * A card layout whose preferred size is that of the card shown, so a container shrinks when a
 * smaller card is shown.
 */
public class CardPanelLayout extends CardLayout {
	private static final long serialVersionUID = 1L;

	@Override
	public Dimension preferredLayoutSize(Container parent) {
		// Holds the tree lock, as AWT layout managers do, so the components do not change during
		// the measurement.
		synchronized (parent.getTreeLock()) {
			for (Component card : parent.getComponents()) {
				// CardLayout keeps only the shown card visible, so the first visible card is the
				// shown one.
				if (card.isVisible()) {
					Dimension size = card.getPreferredSize();
					Insets insets = parent.getInsets();
					return new Dimension(size.width + insets.left + insets.right + getHgap() * 2,
							size.height + insets.top + insets.bottom + getVgap() * 2);
				}
			}
			// No card visible, as in an empty container: CardLayout's size, that of the largest
			// card, applies.
			return super.preferredLayoutSize(parent);
		}
	}
}
