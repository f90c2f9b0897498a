package jaltalio;

import java.awt.Dimension;

import com.garravik.product.simmerge.l10n.messages.MessageKey;

/**
 * Settings dialog for the MATLAB setup scripts run before library links are broken, with a left
 * and a right section, plus a base section when useBase is set.
 */
public class BreakLinksDialog extends SettingsDialog {

	public BreakLinksDialog(StartMergeFrame owner, boolean useBase) {
		super(owner, LocalizedMessages.translateGlobal(MessageKey.dlg_title_break_library_links), useBase);
		// Each section is titled with the model path of its side.
		leftSection = new BreakLinksSetupPanel(this, DiffSide.Left, owner.getModelPath(DiffSide.Left));
		// The very large preferred width lets each section take the full dialog width, at a fixed
		// height of 198.
		leftSection.setPreferredSize(new Dimension(32767, 198));
		contentPanel.add(leftSection);
		rightSection = new BreakLinksSetupPanel(this, DiffSide.Right, owner.getModelPath(DiffSide.Right));
		rightSection.setPreferredSize(new Dimension(32767, 198));
		contentPanel.add(rightSection);
		if (useBase) {
			baseSection = new BreakLinksSetupPanel(this, DiffSide.Base, owner.getModelPath(DiffSide.Base));
			baseSection.setPreferredSize(new Dimension(32767, 198));
			contentPanel.add(baseSection);
		}
		// Listeners are attached after all sections exist, so the base section is covered as well
		// when useBase is set.
		attachChangeListeners();
	}
}
