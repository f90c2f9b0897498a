package jaltalio;

import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;

import javax.swing.JPanel;

/**
 * The card panel of the start window's modes. It asks only for the size of the card shown, so
 * the window can shrink to the mode in use.
 */
class ModeCardPanel extends JPanel {
	private static final long serialVersionUID = 1L;


	ModeCardPanel(StartMergeFrame frame, CardLayout layout) {
		super(layout);
	}

	@Override
	public Dimension getPreferredSize() {
		// Only the first visible card counts, so hidden cards do not widen the window.
		for (Component card : getComponents()) {
			if (card.isVisible()) {
				Dimension size = card.getPreferredSize();
				Insets insets = getInsets();
				// The panel's own insets are added around the card's size.
				return new Dimension(size.width + insets.left + insets.right, size.height + insets.top + insets.bottom);
			}
		}
		// With no visible card, the layout's usual size is used.
		return super.getPreferredSize();
	}
}
