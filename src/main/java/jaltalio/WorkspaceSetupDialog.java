/*
 * Workspace setup dialog that fills the base settings dialog with one FlavorSettingsPanel per
 * side, each titled with that side's model path from the owning frame. Left and right are always
 * added. Base is added after them only when useBase is true, and is otherwise set to null.
 */
package jaltalio;

import java.awt.Dimension;

import com.garravik.product.simmerge.l10n.messages.MessageKey;

public class WorkspaceSetupDialog extends SettingsDialog {

	public WorkspaceSetupDialog(StartMergeFrame owner, boolean useBase) {
		super(owner,
				LocalizedMessages
						.translateGlobal(MessageKey.dlg_title_compare_workspace_setup),
				useBase);
		leftSection = new FlavorSettingsPanel(this, DiffSide.Left,
				owner.getModelPath(DiffSide.Left));
		// The large preferred width makes each section ask for the full row; the preferred height
		// is 198 pixels.
		leftSection.setPreferredSize(new Dimension(32767, 198));
		contentPanel.add(leftSection);
		rightSection = new FlavorSettingsPanel(this, DiffSide.Right,
				owner.getModelPath(DiffSide.Right));
		rightSection.setPreferredSize(new Dimension(32767, 198));
		contentPanel.add(rightSection);
		if (useBase) {
			baseSection = new FlavorSettingsPanel(this, DiffSide.Base,
					owner.getModelPath(DiffSide.Base));
			baseSection.setPreferredSize(new Dimension(32767, 198));
			contentPanel.add(baseSection);
		} else {
			baseSection = null;
		}
		// Must come last, once every section exists, so each one receives the Apply listener.
		attachChangeListeners();
	}
}
