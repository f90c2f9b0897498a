/*
 * Builds the auditing preference page: a user-name field with a reset button, an autofill check
 * box and three exclusive radio buttons for what to do with unsaved auditing data. load() first
 * applies the defaults through loadDefaults() and then overwrites each widget with the value held
 * in the SimDiffSettings singleton. save() writes the widget state back to the same settings and
 * then calls load() again. validateInput() refuses an empty user name with an error dialog. The
 * helper listener and action objects get this panel as their owner, and the reset action writes
 * straight into userNameField.
 */
package jaltalio;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionListener;

import javax.swing.AbstractAction;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import com.garravik.product.simmerge.l10n.messages.MessageKey;

public class AuditingRulesPanel extends PreferencePanel {
	/**
	 * Package-visible so UserNameResetAction can write the default name into it.
	 */
	final JTextField userNameField;
	private final JButton resetUserNameButton;
	private final ButtonGroup saveModeGroup;
	private final JRadioButton saveOptionRadio;
	private final JRadioButton discardOptionRadio;
	private final JRadioButton askOptionRadio;
	private final JCheckBox autofillCheckBox;

	/**
	 * Field initializers run before the constructor body, so this shared listener already exists
	 * when the constructor attaches it to the radio buttons and the check box.
	 */
	private ActionListener optionListener = new AuditingOptionListener(this);
	/**
	 * Its label text becomes the reset button's caption, because the button is built from this
	 * action.
	 */
	private AbstractAction resetUserNameAction = new UserNameResetAction(this, LocalizedMessages
			.translateGlobal(MessageKey.auditing_pref_user_name_system));

	public AuditingRulesPanel() {
		super(LocalizedMessages.translateGlobal(MessageKey.auditing_workflow_pref_group_name));

		JPanel panel = getContentPanel();

		// Grid rows: label, stretching field and reset button first; then the check box, the
		// unsaved-data label and one radio button per row, each of these spanning the full width.
		panel.setLayout(new GridBagLayout());
		userNameField = new JTextField();
		userNameField.getDocument().addDocumentListener(new UserNameDocumentListener(this));
		JLabel userNameLabel = new JLabel(LocalizedMessages
				.translateGlobal(MessageKey.auditing_workflow_username_label));
		String tooltip = LocalizedMessages
				.translateGlobal(MessageKey.auditing_workflow_username_tooltip);
		userNameField.setToolTipText(tooltip);
		userNameLabel.setToolTipText(tooltip);

		resetUserNameButton = new JButton(resetUserNameAction);

		saveModeGroup = new ButtonGroup();
		saveOptionRadio = new JRadioButton(LocalizedMessages
				.translateGlobal(MessageKey.auditing_workflow_unsaved_data_save));
		discardOptionRadio = new JRadioButton(LocalizedMessages
				.translateGlobal(MessageKey.auditing_workflow_unsaved_data_discard));
		askOptionRadio = new JRadioButton(LocalizedMessages
				.translateGlobal(MessageKey.auditing_workflow_unsaved_data_ask));
		// The group keeps at most one of the three policies selected, which is what save() and
		// selectSaveOption rely on.
		saveModeGroup.add(saveOptionRadio);
		saveModeGroup.add(discardOptionRadio);
		saveModeGroup.add(askOptionRadio);
		saveOptionRadio.addActionListener(optionListener);
		discardOptionRadio.addActionListener(optionListener);
		askOptionRadio.addActionListener(optionListener);

		autofillCheckBox = new JCheckBox(LocalizedMessages
				.translateGlobal(MessageKey.auditing_workflow_autofill_user_date));
		autofillCheckBox.addActionListener(optionListener);

		GridBagConstraints cons = new GridBagConstraints();
		cons.insets.right = 5;
		cons.anchor = GridBagConstraints.WEST;
		panel.add(userNameLabel, cons);

		cons = new GridBagConstraints();
		cons.insets.right = 5;
		cons.anchor = GridBagConstraints.WEST;
		// RELATIVE makes the field the next-to-last cell of its row, so the reset button added
		// with REMAINDER closes that row; weightx 1 gives the field all the extra width.
		cons.gridwidth = GridBagConstraints.RELATIVE;
		cons.fill = GridBagConstraints.HORIZONTAL;
		cons.weightx = 1;
		panel.add(userNameField, cons);

		cons = new GridBagConstraints();
		cons.anchor = GridBagConstraints.WEST;
		cons.gridwidth = GridBagConstraints.REMAINDER;
		panel.add(resetUserNameButton, cons);

		cons = new GridBagConstraints();
		// A top inset of 10 separates the check box from the user-name row above it.
		cons.insets.top = 10;
		cons.anchor = GridBagConstraints.WEST;
		cons.gridwidth = GridBagConstraints.REMAINDER;
		cons.fill = GridBagConstraints.HORIZONTAL;
		cons.weightx = 1;
		panel.add(autofillCheckBox, cons);

		JLabel unsavedDataLabel = new JLabel(LocalizedMessages
				.translateGlobal(MessageKey.auditing_workflow_unsaved_data_label));
		cons = new GridBagConstraints();
		cons.insets.top = 10;
		cons.insets.bottom = 5;
		cons.anchor = GridBagConstraints.WEST;
		cons.gridwidth = GridBagConstraints.REMAINDER;
		cons.fill = GridBagConstraints.HORIZONTAL;
		cons.weightx = 1;
		panel.add(unsavedDataLabel, cons);

		cons = new GridBagConstraints();
		cons.anchor = GridBagConstraints.WEST;
		cons.gridwidth = GridBagConstraints.REMAINDER;
		cons.fill = GridBagConstraints.HORIZONTAL;
		cons.weightx = 1;
		panel.add(saveOptionRadio, cons);

		cons = new GridBagConstraints();
		cons.anchor = GridBagConstraints.WEST;
		cons.gridwidth = GridBagConstraints.REMAINDER;
		cons.fill = GridBagConstraints.HORIZONTAL;
		cons.weightx = 1;
		panel.add(discardOptionRadio, cons);

		cons = new GridBagConstraints();
		cons.anchor = GridBagConstraints.WEST;
		cons.gridwidth = GridBagConstraints.REMAINDER;
		cons.fill = GridBagConstraints.HORIZONTAL;
		cons.weightx = 1;
		panel.add(askOptionRadio, cons);
	}

	@Override
	public void save() {
		// Each widget is written to its setting: the field text, the check box state and the name
		// of the selected policy.
		SimDiffSettings s = SimDiffSettings.getInstance();
		s.auditingUserName.set(userNameField.getText());
		s.auditingAutofillUserDate.set(autofillCheckBox.isSelected());
		// If no radio button is selected, the stored policy is left as it was.
		if (saveOptionRadio.isSelected()) {
			s.unsavedAuditingDataAction.set(UnsavedDataAction.SAVE.name());
		} else if (discardOptionRadio.isSelected()) {
			s.unsavedAuditingDataAction.set(UnsavedDataAction.DISCARD.name());
		} else if (askOptionRadio.isSelected()) {
			s.unsavedAuditingDataAction.set(UnsavedDataAction.ASK.name());
		}
		// Reloading afterwards makes the widgets show exactly what the settings now hold.
		load();
	}

	@Override
	public void load() {
		// Defaults are applied first, and then every widget is replaced by its stored value.
		loadDefaults();
		SimDiffSettings s = SimDiffSettings.getInstance();
		userNameField.setText(s.auditingUserName.get());
		autofillCheckBox.setSelected(s.auditingAutofillUserDate.get());
		// The stored policy is a string; fromName turns it back into an UnsavedDataAction before
		// the matching radio button is selected.
		selectSaveOption(UnsavedDataAction.fromName(s.unsavedAuditingDataAction.get()));
		focusUserNameField();
	}

	/**
	 * Passes the user-name field to UndoRedoManager.forComponent; load() calls this as its last
	 * step.
	 */
	private void focusUserNameField() {
		UndoRedoManager.forComponent(userNameField);
	}

	@Override
	public void loadDefaults() {
		SimDiffSettings s = SimDiffSettings.getInstance();
		userNameField.setText(s.auditingUserName.getDefault());
		autofillCheckBox.setSelected(s.auditingAutofillUserDate.getDefault());
		selectSaveOption(UnsavedDataAction.fromName(s.unsavedAuditingDataAction.getDefault()));
	}

	/**
	 * SAVE and DISCARD select their own radio buttons; every other value falls through to the ask
	 * option, so the group always ends with exactly one selection.
	 */
	private void selectSaveOption(UnsavedDataAction policy) {
		switch (policy) {
		case SAVE:
			saveModeGroup.setSelected(saveOptionRadio.getModel(), true);
			break;
		case DISCARD:
			saveModeGroup.setSelected(discardOptionRadio.getModel(), true);
			break;
		default:
			saveModeGroup.setSelected(askOptionRadio.getModel(), true);
			break;
		}
	}

	@Override
	public boolean validateInput() {
		// Only a null or zero-length text is rejected; a name made only of spaces passes because
		// isEmpty is the sole check.
		if ((userNameField.getText() == null) || userNameField.getText().isEmpty()) {
			// The dialog is parented to the field, so it appears over the preference page;
			// returning false tells the caller not to accept the input.
			JOptionPane.showMessageDialog(userNameField,
					LocalizedMessages.translateGlobal(MessageKey.auditing_pref_user_name_empty),
					LocalizedMessages.translateGlobal(MessageKey.auditing_preferences_title),
					JOptionPane.ERROR_MESSAGE);
			return false;
		}

		return true;
	}
}
