package jaltalio;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Arrow key: pans the view one step down.
 */
class PanDownAction extends AbstractAction {

    final ViewKeyBindings bindings;

    PanDownAction (ViewKeyBindings bindings) {
        super ();
        this.bindings = bindings;
    }

    @Override
    public void actionPerformed (ActionEvent e) {
        // Steps of (0, 1): x unchanged, y one step down. Up uses (0, -1).
        bindings.pan (0, 1);
    }
}
