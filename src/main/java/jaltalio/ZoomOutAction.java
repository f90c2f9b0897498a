/*
 * Zooms out on every trigger, with no space check. It is bound to Ctrl+- and to Ctrl with the
 * keypad minus.
 */
package jaltalio;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ZoomOutAction extends AbstractAction {

    final ViewKeyBindings bindings;

    ZoomOutAction (ViewKeyBindings bindings) {
        super ();
        this.bindings = bindings;
    }

    @Override
    public void actionPerformed (ActionEvent e) {
        bindings.viewController.zoomOut ();
    }

}
