/*
 * Bound to plain =. It zooms in only while space is held, and marks the hold used so the release
 * skips fit-to-view.
 */
package jaltalio;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ZoomInSpaceAction extends AbstractAction {

    final ViewKeyBindings bindings;

    ZoomInSpaceAction (ViewKeyBindings bindings) {
        super ();
        this.bindings = bindings;
    }

    @Override
    public void actionPerformed (ActionEvent e) {
        if (bindings.isSpaceHeld ()) {
            bindings.consumeSpacePress ();
            bindings.viewController.zoomIn ();
        }
    }
}
