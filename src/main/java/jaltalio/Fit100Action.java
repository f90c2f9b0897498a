/*
 * Swing action that resets the view through the bindings' controller on every trigger, with no
 * space check. It is bound to Ctrl+0.
 */
package jaltalio;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class Fit100Action extends AbstractAction {
    final ViewKeyBindings bindings;

    Fit100Action (ViewKeyBindings bindings) {
        super ();
        this.bindings = bindings;
    }

    @Override
    public void actionPerformed (ActionEvent e) {
        bindings.viewController.resetView ();
    }
}
