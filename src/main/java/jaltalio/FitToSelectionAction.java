/*
 * Action bound to F. It zooms to content only while space is held, and marks the hold used so that
 * releasing space does not also fit the view.
 */
package jaltalio;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class FitToSelectionAction extends AbstractAction {
    final ViewKeyBindings bindings;

    FitToSelectionAction (ViewKeyBindings bindings) {
        super ();
        this.bindings = bindings;
    }

    @Override
    public void actionPerformed (ActionEvent e) {
        if (bindings.isSpaceHeld ()) {
            bindings.consumeSpacePress ();
            bindings.viewController.zoomToContent ();
        }
    }
}
