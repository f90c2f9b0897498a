/*
 * Overlay panel listing viewer shortcuts in two cards, pan and zoom, drawn as white text on a
 * translucent, rounded dark box with a soft shadow. The constructor puts a close button on the
 * east side and the card row in the center. paintComponent draws the box itself, because the panel
 * and its containers are all non-opaque.
 */
package jaltalio;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import com.garravik.product.simmerge.l10n.messages.MessageKey;

public class ShortcutsPanel extends JPanel {

	public ShortcutsPanel() {
		setOpaque(false);
		setLayout(new BorderLayout(5, 5));
		// The 16 pixel side insets keep the text clear of the rounded corners drawn in
		// paintComponent.
		setBorder(BorderFactory.createEmptyBorder(5, 16, 5, 16));

		JButton closeButton = new JButton("✕");
		closeButton.setFocusable(false);
		closeButton.setOpaque(false);
		closeButton.setContentAreaFilled(false);
		closeButton.setBorderPainted(false);
		closeButton.setForeground(Color.WHITE);
		closeButton.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		// Hides the parent container, not this panel, so the panel must already be added to one
		// when the button is pressed.
		closeButton.addActionListener(e -> getParent().setVisible(false));

		JPanel top = new JPanel(new FlowLayout(FlowLayout.RIGHT, 0, 0));
		top.setOpaque(false);
		top.add(closeButton);
		add(top, BorderLayout.EAST);

		add(createShortcutsRow(), BorderLayout.CENTER);
	}

	/**
	 * Builds the two cards side by side with a 24 pixel gap; each row pairs a literal key label
	 * with a localized description, and some descriptions repeat across rows.
	 */
	private JComponent createShortcutsRow() {
		JPanel row = new JPanel();
		row.setLayout(new BoxLayout(row, BoxLayout.X_AXIS));
		row.setOpaque(false);

		// PAN
		row.add(createCard(LocalizedMessages
				.translateGlobal(MessageKey.model_viewer_shortcuts_card_pan),
				new String[][]{{"CTRL + SCROLL WHEEL", LocalizedMessages.translateGlobal(
						MessageKey.model_viewer_shortcuts_card_pan_vertically)},
						{"SHIFT + SCROLL WHEEL", LocalizedMessages.translateGlobal(
								MessageKey.model_viewer_shortcuts_card_pan_horizontally)},
						{"LEFT/RIGHT/MIDDLE BUTTON", LocalizedMessages.translateGlobal(
								MessageKey.model_viewer_shortcuts_card_pan)},
						{"SPACE + ← ↑ → ↓", LocalizedMessages
								.translateGlobal(MessageKey.model_viewer_shortcuts_card_pan)},
						{"↑ ↓", LocalizedMessages.translateGlobal(
								MessageKey.model_viewer_shortcuts_card_pan_vertically)},
						{"← →", LocalizedMessages.translateGlobal(
								MessageKey.model_viewer_shortcuts_card_pan_horizontally)}}));

		row.add(Box.createHorizontalStrut(24));

		// ZOOM
		row.add(createCard(LocalizedMessages
				.translateGlobal(MessageKey.model_viewer_shortcuts_card_zoom),
				new String[][]{{"SCROLL WHEEL", LocalizedMessages.translateGlobal(
						MessageKey.model_viewer_shortcuts_card_zoom_in_out)},
						{"(SPACE | CTRL) + PLUS (+)", LocalizedMessages.translateGlobal(
								MessageKey.model_viewer_shortcuts_card_zoom_in)},
						{"(SPACE | CTRL) + MINUS (-)", LocalizedMessages.translateGlobal(
								MessageKey.model_viewer_shortcuts_card_zoom_out)},
						{"CTRL + ZERO (0)", LocalizedMessages
								.translateGlobal(MessageKey.model_viewer_shortcuts_card_zoom_100)},
						{"SPACE | SPACE + G", LocalizedMessages.translateGlobal(
								MessageKey.model_viewer_shortcuts_card_fit_view)},
						{"SPACE + F", LocalizedMessages.translateGlobal(
								MessageKey.model_viewer_shortcuts_card_fit_Selection)}}));
		return row;
	}

	/**
	 * Each rows entry needs at least two strings: index 0 is the bold key on the left and index 1
	 * the description filling the rest. An 8 pixel gap follows every row, including the last.
	 */
	private JComponent createCard(String title, String[][] rows) {

		JPanel card = new JPanel();
		card.setOpaque(false);
		card.setLayout(new BoxLayout(card, BoxLayout.Y_AXIS));

		JLabel header = new JLabel(title);
		header.setForeground(Color.WHITE);
		header.setFont(header.getFont().deriveFont(Font.BOLD, 14f));
		header.setAlignmentX(Component.CENTER_ALIGNMENT);
		card.add(header);
		card.add(Box.createVerticalStrut(10));

		for (String[] row : rows) {
			JPanel line = new JPanel(new BorderLayout(10, 0));
			line.setOpaque(false);

			JLabel keyLabel = new JLabel(row[0]);
			keyLabel.setForeground(Color.WHITE);
			keyLabel.setFont(keyLabel.getFont().deriveFont(Font.BOLD, 12f));

			JLabel descLabel = new JLabel(row[1]);
			descLabel.setForeground(new Color(245, 245, 245));
			descLabel.setFont(descLabel.getFont().deriveFont(Font.PLAIN, 12f));

			line.add(keyLabel, BorderLayout.WEST);
			line.add(descLabel, BorderLayout.CENTER);

			card.add(line);
			card.add(Box.createVerticalStrut(8));
		}
		return card;
	}

	@Override
	protected void paintComponent(Graphics g) {
		// Works on a copy of the graphics so the antialiasing hint and colors do not carry over to
		// later painting.
		Graphics2D g2 = (Graphics2D) g.create();
		try {
			g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
					RenderingHints.VALUE_ANTIALIAS_ON);
			g2.setColor(new Color(0, 0, 0, 60));
			// The shadow is offset by 10 pixels and the main box is 8 pixels smaller than the
			// panel, so the shadow shows along the right and bottom edges.
			g2.fillRoundRect(10, 10, getWidth() - 12, getHeight() - 12, 18, 18);

			g2.setColor(new Color(20, 20, 20, 210));
			g2.fillRoundRect(0, 0, getWidth() - 8, getHeight() - 8, 18, 18);

			g2.setColor(new Color(255, 255, 255, 40));
			// The outline sits one pixel inside the filled box so its stroke stays within the
			// fill.
			g2.drawRoundRect(0, 0, getWidth() - 9, getHeight() - 9, 18, 18);
		} finally {
			g2.dispose();
		}
		// Called after the custom drawing; since the panel is not opaque, the default painting
		// draws no background over it.
		super.paintComponent(g);
	}
}
