package jaltalio;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Arrow key: pans the view one step to the left.
 */
class PanLeftAction extends AbstractAction {

    final ViewKeyBindings bindings;

    PanLeftAction (ViewKeyBindings bindings) {
        super ();
        this.bindings = bindings;
    }

    @Override
    public void actionPerformed (ActionEvent e) {
        // Steps of (-1, 0): one step left, y unchanged. Right uses (1, 0).
        bindings.pan (-1, 0);
    }
}
