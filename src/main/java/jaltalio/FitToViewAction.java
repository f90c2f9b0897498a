/*
 * Action bound to G that fits the view only while space is held. It consumes the press so the
 * release does not fit the view a second time.
 */
package jaltalio;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class FitToViewAction extends AbstractAction {
    final ViewKeyBindings bindings;

    FitToViewAction (ViewKeyBindings bindings) {
        super ();
        this.bindings = bindings;
    }

    @Override
    public void actionPerformed (ActionEvent e) {
        if (bindings.isSpaceHeld ()) {
            bindings.consumeSpacePress ();
            bindings.viewController.fitToView ();
        }
    }

}
