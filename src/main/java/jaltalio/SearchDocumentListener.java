package jaltalio;

import javax.swing.event.DocumentEvent;

/**
 * Reacts to the search text as it is typed: filters the subsystem tree of a
 * {@link SubsystemTreeDialog}, or, for a {@link SearchBox}, shows its buttons while there is text
 * and tells its listeners.
 */
class SearchDocumentListener extends DocumentAdapter {
	private final SubsystemTreeDialog dialog;
	private final SearchBox box;

	SearchDocumentListener(SubsystemTreeDialog dialog) {
		this.dialog = dialog;
		this.box = null;
	}

	SearchDocumentListener(SearchBox box) {
		this.dialog = null;
		this.box = box;
	}

	@Override
	public void documentChanged(DocumentEvent e) {
		// Exactly one of dialog and box is set, depending on which constructor was used; a null
		// box means the dialog form.
		if (box == null) {
			dialog.applyFilter(dialog.searchField.getText());
			return;
		}
		String text = box.getText();
		// The buttons hide once the text is empty, but listeners are still told, with the empty
		// text.
		box.buttonBar.setVisible(!text.isEmpty());
		for (Object listener : box.listeners) {
			((SearchListener) listener).searchTextChanged(text);
		}
	}
}
