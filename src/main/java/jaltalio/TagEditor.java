package jaltalio;

import javax.swing.JTextField;
import javax.swing.plaf.basic.BasicComboBoxEditor;

/**
 * Text editor of the tag selector, where tag names are typed separated by commas.
 */
class TagEditor extends BasicComboBoxEditor {

	@Override
	protected JTextField createEditorComponent() {
		// This is the default combo box text field, decorated for tag input.
		return EditorFactory.decorateTagField(super.createEditorComponent());
	}
}
