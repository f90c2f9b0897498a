package jaltalio;

import java.util.Map;

/**
 * Shows the checked tags in the tag selector's text field when the check states change.
 */
class SelectionChangeHandler implements ModelChangeListener {

	final TagSelector owner;

	SelectionChangeHandler(TagSelector owner) {
		this.owner = owner;
	}

	@Override
	public void onStatesChanged(Map oldStates, Map newStates) {
		// While the field is being edited its text is the user's; it is replaced on focus loss.
		if (!owner.getEditor().getEditorComponent().hasFocus()) {
			owner.getEditor().setItem(owner.formatSelection(owner.getSelected(), true));
		}
	}
}
