package jaltalio;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Arrow key: pans the view one step to the right.
 */
class PanRightAction extends AbstractAction {

    final ViewKeyBindings bindings;

    PanRightAction (ViewKeyBindings bindings) {
        super ();
        this.bindings = bindings;
    }

    @Override
    public void actionPerformed (ActionEvent e) {
        // Steps of (1, 0): one step right. This mirrors PanLeftAction's (-1, 0).
        bindings.pan (1, 0);
    }
}
