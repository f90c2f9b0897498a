/*
 * Modal dialog for managing presets: a split pane holds the preset list on the left and an editor
 * on the right, above OK, Cancel and Apply buttons. Selection and model changes in the list push
 * the selected preset into the editor, and edits in the editor or list model enable Apply. OK
 * saves the shared preset store and hides the dialog. Listener classes reach the list, editor,
 * Apply button and store through package-private fields.
 */
package jaltalio;

import java.awt.Dialog;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JSplitPane;
import javax.swing.LayoutStyle.ComponentPlacement;

import com.garravik.component.l10n.messages.CommonMessageKey;
import com.garravik.product.simmerge.l10n.messages.MessageKey;

public class PresetManagerDialog extends JDialog {

	final PresetManagerPanel presetList;
	final PresetEditorPanel presetEditor;
	private final JButton okButton;
	private final JButton cancelButton;
	final JButton applyButton;
	private final GroupLayout layout;

	/**
	 * Singleton store shared with every other caller of PresetStore.getInstance(); the OK handler
	 * saves it.
	 */
	PresetStore presetManager = PresetStore.getInstance();

	public PresetManagerDialog(JDialog owner) {
		super(owner, LocalizedMessages
				.translateGlobal(MessageKey.script_config_manage_presets_dialog_title), Dialog.ModalityType.APPLICATION_MODAL);
		DialogDecorator.decorate(this);
		presetList = new PresetManagerPanel(this);
		presetList
				.addSelectionListener(new PresetSelectionListener2(this));
		presetList.addModelListener(new PresetChangeListener(this));
		// The editor gets the outer settings dialog as its owner, not this dialog.
		presetEditor = new PresetEditorPanel(owner);
		presetEditor.addChangeListener(new EditorChangeListener(this));
		// Seeds the editor with the initial selection; when nothing is selected, setPreset is
		// skipped.
		Preset selectedPreset = presetList
				.getSelectedPreset();
		if (selectedPreset != null) {
			presetEditor.setPreset(selectedPreset);
		}
		okButton = new JButton(LocalizedMessages.translateGlobal(CommonMessageKey.ok));
		okButton.addActionListener(new ClosePresetDialogListener(this));
		cancelButton = new JButton(
				LocalizedMessages.translateGlobal(CommonMessageKey.cancel));
		cancelButton.addActionListener(new HideDialogAction(this));
		applyButton = new JButton(
				LocalizedMessages.translateGlobal(CommonMessageKey.apply));
		applyButton.addActionListener(new ApplyAction(this));
		// Apply starts disabled until a change listener enables it.
		applyButton.setEnabled(false);
		JSplitPane splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT,
				presetList, presetEditor);
		// The divider starts at the list's minimum width, giving the editor the remaining space.
		splitPane.setDividerLocation(presetList.getMinimumSize().width);
		layout = new GroupLayout(this.getContentPane());
		// The unrelated gap, with Short.MAX_VALUE as its maximum, absorbs the spare width, so the
		// buttons sit right-aligned under the split pane.
		layout.setHorizontalGroup(layout
				.createSequentialGroup()
				.addContainerGap()
				.addGroup(
						layout.createParallelGroup().addComponent(splitPane)
								.addGroup(
										layout.createSequentialGroup()
												.addPreferredGap(
														ComponentPlacement.UNRELATED,
														GroupLayout.PREFERRED_SIZE,
														Short.MAX_VALUE)
												.addComponent(okButton)
												.addPreferredGap(
														ComponentPlacement.RELATED)
												.addComponent(cancelButton)
												.addPreferredGap(
														ComponentPlacement.RELATED)
												.addComponent(applyButton)))
				.addContainerGap());
		layout.setVerticalGroup(layout
				.createSequentialGroup()
				.addContainerGap()
				.addComponent(splitPane)
				.addPreferredGap(ComponentPlacement.UNRELATED)
				.addGroup(
						layout.createParallelGroup().addComponent(okButton)
								.addComponent(cancelButton)
								.addComponent(applyButton)).addContainerGap());
		// pack must follow the layout setup, since it sizes the dialog from the groups' preferred
		// sizes.
		this.setLayout(layout);
		this.pack();
	}
}
