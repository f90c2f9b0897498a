package jaltalio;

import java.util.LinkedHashSet;

import javax.swing.JTextArea;

/**
 * Input state of a FilterEditorPanel2: whether the user changed the element types or the apply
 * mode of the loaded filter, and writing that input back to the filter.
 */
class FilterState {

	final FilterEditorPanel2 owner;

	/**
	 * Set by edits of the types text and clicks on the mode buttons; cleared when a filter is
	 * loaded or the input is written back.
	 */
	boolean dirty = false;

	FilterState(FilterEditorPanel2 owner) {
		this.owner = owner;
	}

	void attachTo(JTextArea textArea) {
		// Any edit of the text area sets dirty through DirtyFlagListener.
		textArea.getDocument().addDocumentListener(new DirtyFlagListener(this));
	}

	/**
	 * The input can be written back once a filter is loaded.
	 */
	boolean isValid() {
		return owner.filter != null;
	}

	/**
	 * Writes the typed element types and the chosen apply mode to the loaded filter if they were
	 * changed, and starts over with a clean state.
	 */
	void reset() {
		// Unchanged input is not written, so the loaded filter keeps its own types and mode.
		if (dirty) {
			// Each line is one type. Duplicate lines are dropped and the order is kept.
			owner.filter.setApplyTypes(new LinkedHashSet(owner.getLines()));
			// Anything other than a selected Include button is written as Exclude.
			owner.filter.setApplyMode(owner.includeButton.isSelected() ? FilterAction.Include : FilterAction.Exclude);
		}
		// dirty is cleared whether or not anything was written.
		dirty = false;
	}
}
