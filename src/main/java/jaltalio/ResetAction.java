package jaltalio;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ResetAction extends AbstractAction {
	final ViewKeyBindings bindings;

	ResetAction(ViewKeyBindings bindings) {
		super();
		this.bindings = bindings;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Acts only while space is held, consuming that press before restoring the zoom bindings.
		if (bindings.isSpaceHeld()) {
			bindings.consumeSpacePress();
			bindings.viewController.installZoomBindings();
		}
	}

}
