/*
 * Zooms in on every trigger, with no space check. It is bound to Ctrl+= and to Ctrl with the
 * keypad plus.
 */
package jaltalio;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ZoomInAction extends AbstractAction {

    final ViewKeyBindings bindings;

    ZoomInAction (ViewKeyBindings bindings) {
        super ();
        this.bindings = bindings;
    }

    @Override
    public void actionPerformed (ActionEvent e) {
        bindings.viewController.zoomIn ();
    }

}
