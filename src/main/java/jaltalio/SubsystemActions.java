/*
 * Builds the subsystem panel's select-file and clear actions together, each given this holder so
 * it can reach the owning panel.
 */
package jaltalio;

import javax.swing.AbstractAction;

import com.garravik.component.l10n.messages.ComponentMessageKey;

class SubsystemActions {
	final SubsystemSearchPanel owner;
	AbstractAction selectAction, clearAction;
	SubsystemActions(final SubsystemSearchPanel ssp) {
		owner = ssp;
		selectAction = new SelectFileAction(this, LocalizedMessages.translateGlobal(ComponentMessageKey.select_file));
		clearAction = new ClearSubsystemAction(this);
	}
}
