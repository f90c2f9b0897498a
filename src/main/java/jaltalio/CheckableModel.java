package jaltalio;

import javax.swing.ComboBoxModel;

/**
 * Model of a combo box whose items are checked or unchecked instead of picked one at a time.
 */
public interface CheckableModel extends ComboBoxModel {

	/**
	 * Checks exactly the given items: a collection of items, or text that names them.
	 */
	void setSelection(Object value);

	/** The checked items. */
	Object getSelection();
}
