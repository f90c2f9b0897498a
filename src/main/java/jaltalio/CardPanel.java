package jaltalio;

import java.awt.CardLayout;
import java.awt.Component;

import javax.swing.JPanel;

/**
 * A panel showing one of several named cards.
 */
public class CardPanel {
	private final CardLayout layout = new CardLayout();
	private final JPanel panel = new JPanel(layout);

	public JPanel getPanel() {
		return panel;
	}

	/**
	 * Adds a card under the given name; the first card added is shown first.
	 */
	public void addCard(Component card, String name) {
		panel.add(card, name);
	}

	/**
	 * Shows the card of the given name.
	 */
	public void show(String name) {
		// A name without a card leaves the shown card unchanged.
		layout.show(panel, name);
	}
}
