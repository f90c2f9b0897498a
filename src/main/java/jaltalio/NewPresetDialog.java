/*
 * Modal dialog that asks for a new preset's name and whether its script comes from a file or from
 * typed commands. The OK button starts disabled. A PresetNameListener on the name field enables it
 * only for a non-blank name that the preset store doesn't already contain. OK and Cancel close the
 * dialog with results 0 and 1. After a 0 result the caller reads the entered values through
 * getPreset, which builds the preset with an empty script body.
 */
package jaltalio;

import java.awt.Dialog;
import java.util.Arrays;
import java.util.Collection;

import javax.swing.ButtonGroup;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.LayoutStyle;

import com.garravik.component.l10n.messages.ComponentMessageKey;
import com.garravik.product.simmerge.l10n.messages.MessageKey;

/**
 * A dialog that lets the user enter a new {@linkplain Preset}'s name and
 * {@linkplain ScriptDefinition} type.
 */
public class NewPresetDialog extends OkCancelDialog {

	private final JLabel nameLabel;
	final JTextField nameField;
	private final JLabel typeLabel;
	private final JToggleButton fileToggle, commandsToggle;
	private final JToolBar typeToolBar;
	/**
	 * Assigned in createButtons, not in the constructor. PresetNameListener enables and disables
	 * it as the name text changes.
	 */
	JButton okButton2;

	public NewPresetDialog(final JDialog parent) {
		super(parent, LocalizedMessages.translateGlobal(MessageKey.script_config_new_preset_dialog_title),
				Dialog.ModalityType.APPLICATION_MODAL);

		this
			.getHeader()
			.setHeader(LocalizedMessages.translateGlobal(MessageKey.script_config_new_preset_dialog_title));
		this.getHeader().setDetail(null, LocalizedMessages.translateGlobal(MessageKey.script_config_new_preset_dialog_status_msg));

		nameLabel = new JLabel(LocalizedMessages.translateGlobal(MessageKey.script_config_preset_preset_name_label));
		nameField = new JTextField();
		// Every insert, removal or attribute change in the name text re-runs the name check, so
		// the OK button's state follows the current text.
		nameField.getDocument().addDocumentListener(new PresetNameListener(this));
		typeLabel = new JLabel(LocalizedMessages.translateGlobal(MessageKey.script_config_preset_setup_script_type_label));
		fileToggle = new JToggleButton(LocalizedMessages.translateGlobal(MessageKey.script_config_preset_script_file_label));
		fileToggle.setToolTipText(LocalizedMessages.translateGlobal(MessageKey.tooltip_select_script_file));
		commandsToggle = new JToggleButton(LocalizedMessages.translateGlobal(MessageKey.script_config_preset_script_commands_label));
		commandsToggle.setToolTipText(LocalizedMessages.translateGlobal(MessageKey.tooltip_type_script_commands));

		// The group makes the two toggles mutually exclusive, so one script type is selected at a
		// time. The file type is the default.
		ButtonGroup buttonGroup = new ButtonGroup();
		buttonGroup.add(fileToggle);
		buttonGroup.add(commandsToggle);
		fileToggle.setSelected(true);

		typeToolBar = new JToolBar();
		typeToolBar.add(typeLabel);
		typeToolBar.add(fileToggle);
		typeToolBar.add(commandsToggle);
		typeToolBar.setFloatable(false);

		layoutFields();

		pack();
		nameField.requestFocus();
		// Pressing Enter triggers okButton2, which stays disabled until the name passes the check.
		getRootPane().setDefaultButton(okButton2);
	}

	/**
	 * Gets a Preset specified by this dialog
	 *
	 * @return a new Preset object
	 */
	public Preset getPreset() {
		String name = nameField.getText();
		SourceKind type = fileToggle.isSelected() ? SourceKind.File : SourceKind.Commands;
		// The empty string gives the new preset an empty script. Only its name and its type come
		// from the dialog.
		return Preset.create(name, new ScriptDefinition(type, ""));
	}

	/**
	 * Lays out two rows, name and type. Labels go in one column and their editors in a second, and
	 * each row aligns on the text baseline.
	 */
	private void layoutFields() {
		JPanel contentPanel = this.getCenterPanel();
		GroupLayout layout = new GroupLayout(contentPanel);
		layout.setHorizontalGroup(layout
			.createSequentialGroup()
			.addContainerGap()
			.addGroup(layout
				.createParallelGroup()
				.addComponent(nameLabel)
				.addComponent(typeLabel))
			.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
			.addGroup(layout
				.createParallelGroup()
				.addComponent(nameField)
				.addComponent(typeToolBar))
			.addContainerGap());
		layout.setVerticalGroup(layout
			.createSequentialGroup()
			.addContainerGap()
			.addGroup(layout
				.createParallelGroup(GroupLayout.Alignment.BASELINE)
				.addComponent(nameLabel)
				.addComponent(nameField))
			.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
			.addGroup(layout
				.createParallelGroup(GroupLayout.Alignment.BASELINE)
				.addComponent(typeLabel)
				.addComponent(typeToolBar))
			.addContainerGap());

		contentPanel.setLayout(layout);
	}

	@Override
	protected Collection createButtons() {
		okButton2 = new JButton(LocalizedMessages.translateGlobal(ComponentMessageKey.ok));
		// Starts disabled because the name field begins empty.
		okButton2.setEnabled(false);
		JButton cancelButton = new JButton(LocalizedMessages.translateGlobal(ComponentMessageKey.cancel));

		okButton2.addActionListener(new OkAction(this));
		cancelButton.addActionListener(new CancelAction(this));

		// The list order puts OK before Cancel.
		return Arrays.asList(new JButton[] {
			okButton2,
			cancelButton });
	}

	/**
	 * Hides the editing elements for script type (i.e. toggle buttons for file or
	 * command script) and fixes the selection to the specified script type.
	 *
	 * @param type the type to select
	 */
	public void showScriptType(SourceKind type) {
		// Only the label and the toggles are hidden; the empty toolbar stays in the layout.
		// Selecting the requested toggle deselects the other through the button group, so
		// getPreset returns the fixed type.
		typeLabel.setVisible(false);
		fileToggle.setVisible(false);
		commandsToggle.setVisible(false);
		JToggleButton toShow = type == SourceKind.File ? fileToggle : commandsToggle;
		toShow.setSelected(true);
		toShow.setEnabled(true);
	}
}
