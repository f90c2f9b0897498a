package jaltalio;

import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Keys of the audit panel's text fields: Ctrl+Enter applies the pending edits.
 */
class KeyHandler extends KeyAdapter {

	final AuditPanel owner;

	KeyHandler(AuditPanel owner) {
		this.owner = owner;
	}

	@Override
	public void keyPressed(KeyEvent e) {
		// Other modifiers may be held too, so Ctrl+Shift+Enter also applies.
		if (e.getKeyCode() == KeyEvent.VK_ENTER && (e.getModifiersEx() & InputEvent.CTRL_DOWN_MASK) != 0
				&& owner.canApply()) {
			owner.save();
			// Consumed only when applied, so other Enter presses reach the field.
			e.consume();
		}
	}
}
