package jaltalio;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Discards the edits of the tag table by reloading the registered tags.
 */
class RevertTagAction extends AbstractAction {

	final TagActions actions;

	RevertTagAction(TagActions actions, String name) {
		super(name);
		this.actions = actions;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Reloads the registered tags, dropping unsaved table edits.
		actions.owner.load();
	}
}
