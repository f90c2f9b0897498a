/*
 * Handles the space release. A hold that no space-gated command used fits the view, and every
 * release resets the state to IDLE for the next press.
 */
package jaltalio;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class SpaceReleasedAction extends AbstractAction {

    final ViewKeyBindings bindings;

    SpaceReleasedAction (ViewKeyBindings bindings) {
        super ();
        this.bindings = bindings;
    }

    @Override
    public void actionPerformed (ActionEvent e) {
        if (bindings.spaceKeyState == ButtonState.PRESSED) {
            bindings.viewController.fitToView ();
        }
        bindings.spaceKeyState = ButtonState.IDLE;
    }
}
