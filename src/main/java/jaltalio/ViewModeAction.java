/*
 * Toggle-button action for one model view mode. Its action command is the mode's name, and
 * performing it resets the owner's filters and stores the mode as the last one selected.
 */
package jaltalio;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ViewModeAction extends AbstractAction {

	final ViewPanel owner;
	private final ModelView mode;

	public ViewModeAction(ViewPanel owner, ModelView mode) {
		super();
		this.owner = owner;
		this.mode = mode;
		putValue(ACTION_COMMAND_KEY, mode.name());
	}

	@Override
	public void actionPerformed(ActionEvent e) {
    owner.filterResetAction.reset();
		SimDiffSettings.getInstance().lastSelectedModelView.set(mode);

	}
}
