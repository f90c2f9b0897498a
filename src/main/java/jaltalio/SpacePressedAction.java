package jaltalio;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Auto-repeat press events do not reset to PRESSED, so an earlier USED mark within the same hold
 * is kept.
 */
class SpacePressedAction extends AbstractAction {

    final ViewKeyBindings bindings;

    SpacePressedAction (ViewKeyBindings bindings) {
        super ();
        this.bindings = bindings;
    }

    @Override
    public void actionPerformed (ActionEvent e) {
        if (bindings.spaceKeyState != ButtonState.USED) {
            bindings.spaceKeyState = ButtonState.PRESSED;
        }
    }

}
