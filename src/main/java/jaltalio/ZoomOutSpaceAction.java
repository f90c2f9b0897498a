/*
 * Bound to plain -. It zooms out only while space is held, and marks the hold used so the release
 * skips fit-to-view.
 */
package jaltalio;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ZoomOutSpaceAction extends AbstractAction {

    final ViewKeyBindings bindings;

    ZoomOutSpaceAction (ViewKeyBindings bindings) {
        super ();
        this.bindings = bindings;
    }

    @Override
    public void actionPerformed (ActionEvent e) {
        if (bindings.isSpaceHeld ()) {
            bindings.consumeSpacePress ();
            bindings.viewController.zoomOut ();
        }
    }
}
