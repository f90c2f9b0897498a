package jaltalio;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.text.JTextComponent;

/**
 * Selects the whole text of a tag field when it gains the focus, so typing replaces it.
 */
class TagFocusListener extends FocusAdapter {

	@Override
	public void focusGained(FocusEvent e) {
		// Other components that gain the focus are left alone.
		if (e.getComponent() instanceof JTextComponent) {
			((JTextComponent) e.getComponent()).selectAll();
		}
	}
}
