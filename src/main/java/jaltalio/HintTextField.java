package jaltalio;

import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.RenderingHints;

import javax.swing.JTextField;
import javax.swing.UIManager;

/**
 * A text field that shows a grey hint while it is empty. A decorated field shows the hint in
 * italics.
 */
public class HintTextField extends JTextField {
	private static final long serialVersionUID = 1L;

	private final String hint;
	private boolean decorated;

	public HintTextField(String hint) {
		this(hint, true);
	}

	public HintTextField(String hint, boolean decorated) {
		this.hint = hint;
		this.decorated = decorated;
	}

	public void setDecorated(boolean decorated) {
		this.decorated = decorated;
		repaint();
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		// A null or empty hint draws nothing, and the hint is drawn only while the text is empty.
		if (hint == null || hint.isEmpty() || !getText().isEmpty()) {
			return;
		}
		// A copy of the graphics, disposed in finally, so the font, color and rendering hint set
		// here do not carry into later painting.
		Graphics2D g2 = (Graphics2D) g.create();
		try {
			g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
			g2.setColor(UIManager.getColor("TextField.inactiveForeground"));
			g2.setFont(getFont().deriveFont(decorated ? Font.ITALIC : Font.PLAIN));
			Insets insets = getInsets();
			// Centres the text between the insets. For example, height 24, insets 2 and 2, ascent
			// 12 and descent 4 give 2 + (20 + 12 - 4) / 2 = 16.
			int baseline = insets.top + (getHeight() - insets.top - insets.bottom + g2.getFontMetrics().getAscent()
					- g2.getFontMetrics().getDescent()) / 2;
			g2.drawString(hint, insets.left, baseline);
		} finally {
			g2.dispose();
		}
	}
}
