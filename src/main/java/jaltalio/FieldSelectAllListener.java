package jaltalio;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.text.JTextComponent;

/**
 * Selects the whole text of a field when it is clicked, so a new path can be typed or pasted over
 * it.
 */
class FieldSelectAllListener extends MouseAdapter {
	private final JTextComponent field;

	FieldSelectAllListener(JTextComponent field) {
		this.field = field;
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		// Runs after the click has placed the caret, so the whole text ends up selected wherever
		// the user clicked.
		field.selectAll();
	}
}
