package jaltalio;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

/**
 * While the tag selector's text field has the focus it shows the plain tag names for editing; on
 * focus loss the typed names are checked.
 */
class EditorFocusHandler implements FocusListener {

	final TagSelector owner;

	EditorFocusHandler(TagSelector owner) {
		this.owner = owner;
	}

	@Override
	public void focusGained(FocusEvent e) {
		// false asks for the plain names used while editing; true asks for the display form shown
		// after focus loss.
		owner.getEditor().setItem(owner.formatSelection(owner.getSelected(), false));
	}

	@Override
	public void focusLost(FocusEvent e) {
		Object text = owner.getEditor().getItem();
		// A null editor item is treated as empty text.
		owner.itemModel.setSelection(text == null ? "" : text.toString());
		owner.getEditor().setItem(owner.formatSelection(owner.getSelected(), true));
	}
}
