package jaltalio;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;

import com.garravik.product.simmerge.l10n.messages.MessageKey;

/**
 * Form for a licence key and the e-mail address of its user.
 */
public class LicenseKeyPanel extends AbstractConfigPanel {

	private final JTextArea keyArea = new JTextArea(4, 40);
	private final JTextField emailField = new JTextField(30);
	/**
	 * Null until bindTo; edits made before then are not passed on.
	 */
	private ChangeSource controls;

	public LicenseKeyPanel() {
		// Wrapping keeps a long key inside the 40-column area.
		keyArea.setLineWrap(true);
		UndoRedoManager.forComponent(keyArea);
		UndoRedoManager.forComponent(emailField);

		// Both fields share one listener, so an edit of either reports the same change.
		DocumentAdapter changes = new DocumentAdapter() {
			@Override
			public void documentChanged(DocumentEvent e) {
				fireChange();
			}
		};
		keyArea.getDocument().addDocumentListener(changes);
		emailField.getDocument().addDocumentListener(changes);

		setLayout(new GridBagLayout());
		addRow(LocalizedMessages.translateGlobal(MessageKey.license_key), new JScrollPane(keyArea));
		addRow(LocalizedMessages.translateGlobal(MessageKey.email_label_str), emailField);
		addRow(LocalizedMessages.translateGlobal(MessageKey.username_str), createUsernameField());
	}

	/**
	 * Two columns: the caption at the top left, then the field, which ends the row and takes the
	 * spare width.
	 */
	private void addRow(String caption, JComponent field) {
		GridBagConstraints c = new GridBagConstraints();
		c.anchor = GridBagConstraints.NORTHWEST;
		c.insets = new Insets(2, 2, 2, 6);
		add(new JLabel(caption), c);
		c = new GridBagConstraints();
		c.fill = GridBagConstraints.HORIZONTAL;
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.weightx = 1;
		c.insets = new Insets(2, 2, 2, 2);
		add(field, c);
	}

	/**
	 * Edits of the fields are passed on to the bound change source.
	 */
	@Override
	protected void bindTo(ChangeSource controls) {
		super.bindTo(controls);
		// fireChange passes edits on only once this is set.
		this.controls = controls;
	}

	private void fireChange() {
		if (controls != null) {
			controls.fireChange();
		}
	}

	@Override
	public LicenseConfigType getLicenseType() {
		return LicenseConfigType.LICENSE_KEY;
	}

	/**
	 * A key is required; an e-mail address, which only named-user keys need, must be well formed
	 * when given.
	 */
	@Override
	protected boolean isComplete() {
		// A key of only whitespace counts as missing.
		if (keyArea.getText().isBlank()) {
			showError(LocalizedMessages.translateGlobal(MessageKey.enter_key_str));
			return false;
		}
		EmailValidator validator = new EmailValidator();
		validator.setValue(emailField.getText());
		// A blank address skips validation; otherwise the form is incomplete when showResult
		// returns true for the result.
		if (!validator.isEmpty() && showResult(validator.validate())) {
			return false;
		}
		// Reached only with a key and an empty or accepted address.
		clearMessage();
		return true;
	}

	@Override
	protected Object readProperty(LicenseConfigurationKey key) {
		if (key == LicenseConfiguration.licenseKeyKey) {
			// Stored trimmed, so whitespace or line breaks around a pasted key do not count.
			return keyArea.getText().trim();
		}
		if (key == LicenseConfiguration.emailKey) {
			// A blank address is stored as null, not as an empty string.
			return emailField.getText().isBlank() ? null : emailField.getText().trim();
		}
		return super.readProperty(key);
	}

	@Override
	public String getTitle() {
		return LocalizedMessages.translateGlobal(MessageKey.windowtitle_enter_license_key);
	}

	@Override
	public String getHelpText() {
		return LocalizedMessages.translateGlobal(MessageKey.enter_key_str);
	}
}
