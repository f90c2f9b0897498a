/*
 * Provides the tag editor for a combo box and prepares a tag text field. The field gets a
 * translated tooltip, a focus listener and a new plain document whose filter screens each edit.
 */
package jaltalio;

import javax.swing.ComboBoxEditor;
import javax.swing.JTextField;
import javax.swing.plaf.ComboBoxUI;
import javax.swing.text.PlainDocument;

import com.garravik.product.simmerge.l10n.messages.MessageKey;

class EditorFactory {

	/**
	 * The UI argument is ignored, and each call returns a new TagEditor.
	 */
	static ComboBoxEditor createEditor(ComboBoxUI ui) {
		return new TagEditor();
	}

	public static JTextField decorateTagField(JTextField tagField) {
		tagField.setToolTipText(LocalizedMessages.translateGlobal(MessageKey.auditing_panel_tags_editor_tooltip));
		tagField.addFocusListener(new TagFocusListener());
		PlainDocument document = new PlainDocument();
		document.setDocumentFilter(new TagDocumentFilter());
		// Swapping in a new document drops any text already in the field.
		tagField.setDocument(document);
		return tagField;
	}
}
