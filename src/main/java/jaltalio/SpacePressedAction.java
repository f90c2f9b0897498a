package jaltalio;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Auto-repeat press events keep resetting to PRESSED, which can undo an earlier USED mark within
 * the same hold.
 */
class SpacePressedAction extends AbstractAction {

    final ViewKeyBindings bindings;

    SpacePressedAction (ViewKeyBindings bindings) {
        super ();
        this.bindings = bindings;
    }

    @Override
    public void actionPerformed (ActionEvent e) {
        bindings.spaceKeyState = ButtonState.PRESSED;
    }

}
