/*
 * Drives start-up and shutdown of the main merge frame. When the window first opens, it fills the
 * usable screen, gets a minimum size and starts bounds tracking. The menu and view controllers are
 * then registered, the error dialog factory is initialised, and the session matching the document
 * kind is started. Closing the window delegates to the frame's close().
 */
package jaltalio;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class MainWindowListener extends WindowAdapter {
    final MergeFrame owner;

    MainWindowListener( MergeFrame owner ) {
        this.owner = owner;
    }

    @Override
    public void windowOpened(WindowEvent e) {
        Rectangle bounds = this.owner.getUsableScreenBounds();
        this.owner.setBounds( bounds );
        this.owner.setMinimumSize(new Dimension(720, 768));

        // register the bounds listener after defining the initial bounds
        BoundsPreferenceListener listener = new BoundsPreferenceListener(owner);
        listener.register();

        this.owner.menuController.register();
        this.owner.viewController.register();

        ErrorDialogFactory.initialize();

        // Open comparison dialog.
        if (this.owner.document.isStandalone()) {
            this.owner.runComparison( (FileReviewSource) this.owner.document );
        } else if (this.owner.document.isPeerReview()) {
            this.owner.runTestHarness( (PeerReviewSession) this.owner.document );
        } else {
            // A document that is neither standalone nor peer review is rejected by throwing, after
            // every registration above has already run.
            throw new UnsupportedReviewException();
        }
    }

    @Override
    public void windowClosing( WindowEvent e ) {
        MainWindowListener.this.owner.close();
    }
}
