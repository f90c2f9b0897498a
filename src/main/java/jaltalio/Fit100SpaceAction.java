package jaltalio;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Resets the view from a key binding, but only while space is held.
 */
class Fit100SpaceAction extends AbstractAction {
	final ViewKeyBindings bindings;

	Fit100SpaceAction(ViewKeyBindings bindings) {
		super();
		this.bindings = bindings;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Acts only while space is held, consuming that press before resetting the view.
		if (bindings.isSpaceHeld()) {
			bindings.consumeSpacePress();
			bindings.viewController.resetView();
		}
	}

}
