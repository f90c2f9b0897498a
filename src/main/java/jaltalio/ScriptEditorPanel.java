package jaltalio;

import java.awt.BorderLayout;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.event.DocumentEvent;

import com.garravik.product.simmerge.l10n.messages.MessageKey;

/**
 * Input of setup script commands: a text area, with a button that inserts one of the special
 * functions at the caret.
 */
public class ScriptEditorPanel extends InputPanel {
	private static final long serialVersionUID = 1L;

	private final JTextArea textArea = new JTextArea(6, 40);
	private final JDialog owner;

	public ScriptEditorPanel(JDialog owner) {
		super();
		this.owner = owner;
		setLayout(new BorderLayout(0, 5));
		// setText also goes through the document, so loading a script notifies the listener just
		// like typing or inserting does.
		textArea.getDocument().addDocumentListener(new DocumentAdapter() {
			@Override
			public void documentChanged(DocumentEvent e) {
				fireChanged();
			}
		});
		JButton insertButton = new JButton(LocalizedMessages.translateGlobal(MessageKey.btn_insert_special_function));
		insertButton.addActionListener(e -> insertFunction());
		JPanel buttons = new JPanel(new BorderLayout());
		buttons.add(insertButton, BorderLayout.EAST);
		add(new JScrollPane(textArea), BorderLayout.CENTER);
		add(buttons, BorderLayout.SOUTH);
	}

	@Override
	public String getText() {
		return textArea.getText();
	}

	@Override
	public void setText(String text) {
		textArea.setText(text);
	}

	/**
	 * getContents, setContents and setScript all work on the same text area as getText and
	 * setText.
	 */
	public String getContents() {
		return getText();
	}

	public void setContents(String contents) {
		setText(contents);
	}

	public void setScript(String script) {
		setText(script);
	}

	private void insertFunction() {
		FunctionPickerDialog picker = new FunctionPickerDialog(owner);
		UiUtils.centerOnOwner(picker);
		picker.setVisible(true);
		// Without a selected function the text stays as it is. Otherwise the function replaces the
		// selected text, or goes in at the caret when nothing is selected.
		if (picker.getSelectedFunction() != null) {
			textArea.replaceSelection(picker.getSelectedFunction());
		}
	}
}
