/*
 * Base modal dialog that stacks up to three script sections vertically above a button row of
 * Manage presets, OK, Cancel and Apply. Subclasses create the sections, add them to contentPanel,
 * then call attachChangeListeners; from then on any section change enables Apply. The Apply
 * button's enabled state doubles as the unsaved-changes flag: Apply saves and clears it, and
 * closing the window asks to save only while it is set. saveSettings has each section write its UI
 * into the settings for its own side.
 */
package jaltalio;

import java.awt.BorderLayout;

import javax.swing.BoxLayout;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.border.EmptyBorder;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.garravik.component.l10n.messages.CommonMessageKey;
import com.garravik.product.simmerge.l10n.messages.MessageKey;

public class SettingsDialog extends JDialog {
	private static final Logger log = LoggerFactory
			.getLogger(SettingsDialog.class);

	protected final JPanel contentPanel = new JPanel();
	/**
	 * leftSection and rightSection must be set before attachChangeListeners or saveSettings runs,
	 * or those calls throw NullPointerException. baseSection may stay null when no base side is
	 * used.
	 */
	protected ScriptPresetPanel baseSection, leftSection, rightSection;
	/**
	 * Package-private so the listeners can toggle it; while enabled, there are unsaved changes.
	 */
	final JButton applyButton;
	private final JButton manageButton;

	public SettingsDialog(StartMergeFrame owner, String title, boolean useBase) {
		super(owner, title, true);
		DialogDecorator.decorate(this);
		this.getContentPane().setLayout(new BorderLayout());
		this.contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		this.getContentPane().add(contentPanel, BorderLayout.CENTER);

		this.contentPanel.setLayout(new BoxLayout(contentPanel,
				BoxLayout.Y_AXIS));
		// The close box does nothing by itself; DialogCloseAdapter sends it to confirmClose, so
		// unsaved edits can be kept.
		this.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		this.addWindowListener(new DialogCloseAdapter(this));

		final JPanel buttonPanel = new JPanel();
		GroupLayout gl_buttonPanel = new GroupLayout(buttonPanel);

		getContentPane().add(buttonPanel, BorderLayout.SOUTH);
		JButton okButton = new JButton(
				LocalizedMessages.translateGlobal(CommonMessageKey.ok));
		// Pressing Enter triggers OK, which saves and closes.
		this.getRootPane().setDefaultButton(okButton);
		okButton.addActionListener(new SaveAndCloseListener(this));

		JButton cancelButton = new JButton(
				LocalizedMessages.translateGlobal(CommonMessageKey.cancel));
		cancelButton.addActionListener(new CancelListener(this));

		applyButton = new JButton(LocalizedMessages.translateGlobal(CommonMessageKey.apply));
		applyButton.setEnabled(false);
		applyButton.addActionListener(new ApplyListener(this));

		manageButton = new JButton(
				LocalizedMessages
						.translateGlobal(MessageKey.script_config_preset_manage_presets_button));
		manageButton.addActionListener(new ManagePresetsListener(this));

		gl_buttonPanel.setHorizontalGroup(gl_buttonPanel.createSequentialGroup()
				.addContainerGap().addComponent(manageButton).addPreferredGap(
						ComponentPlacement.UNRELATED, GroupLayout.PREFERRED_SIZE,
						Short.MAX_VALUE).addComponent(okButton)
				.addComponent(cancelButton).addComponent(applyButton)
				.addContainerGap());
		gl_buttonPanel
				.setVerticalGroup(gl_buttonPanel
						.createSequentialGroup()
						.addPreferredGap(ComponentPlacement.RELATED)
						.addGroup(
								gl_buttonPanel
										.createParallelGroup()
										.addComponent(manageButton)
										.addComponent(okButton)
										.addComponent(cancelButton)
										.addComponent(applyButton))
						.addContainerGap());
		buttonPanel.setLayout(gl_buttonPanel);
		// The base section needs extra height: the dialog is 728 pixels tall with it and 530
		// without, and 600 wide either way.
		this.setSize(600, useBase ? 728 : 530);
	}

	/**
	 * One listener instance serves all sections; call this only after the sections are created.
	 */
	protected void attachChangeListeners() {
		EnableApplyListener changeListener = new EnableApplyListener(this);
		if (baseSection != null) {
			baseSection.addChangeListener(changeListener);
		}
		leftSection.addChangeListener(changeListener);
		rightSection.addChangeListener(changeListener);
	}

	/**
	 * Sections write in base, left, right order. The Apply state is not changed here, so each
	 * caller decides whether to disable it or dispose.
	 */
	final void saveSettings() {
		if (baseSection != null) {
			baseSection.loadModel(DiffSide.Base);
		}
		leftSection.loadModel(DiffSide.Left);
		rightSection.loadModel(DiffSide.Right);
		log.info("Script configuration options saved.");
	}

	final void confirmClose() {
		// An enabled Apply means edits since opening or the last save; otherwise the dialog closes
		// at once.
		if (this.applyButton.isEnabled()) {
			int result = JOptionPane.showConfirmDialog(
					this,
					LocalizedMessages
							.translateGlobal(MessageKey.msg_dlg_confirm_save_changes),
					LocalizedMessages
							.translateGlobal(MessageKey.title_dlg_confirm_save_changes),
					JOptionPane.YES_NO_CANCEL_OPTION);
			if (result == JOptionPane.YES_OPTION) {
				saveSettings();
				this.dispose();
			} else if (result == JOptionPane.NO_OPTION) {
				this.dispose();
			}
			// Otherwise cancel closing
		} else {
			this.dispose();
		}
	}

}
