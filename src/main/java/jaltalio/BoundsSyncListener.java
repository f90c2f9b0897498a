/*
 * Keeps a stored bounds setting in step with a popped-out tab window: every move or resize of the
 * window writes the window's current bounds rectangle into the given property, so the property
 * always holds the latest position and size.
 */
package jaltalio;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class BoundsSyncListener extends ComponentAdapter {
    final LastDirectoryProperty boundsConsumer;
    final TabPopoutDialog component;
    final DockedPanelLayout layout;

    BoundsSyncListener( DockedPanelLayout layout, LastDirectoryProperty boundsConsumer, TabPopoutDialog component ) {
        this.layout = layout;
        this.boundsConsumer = boundsConsumer;
        this.component = component;
    }

    @Override
    public void componentMoved( ComponentEvent e ) {
        syncBounds();
    }

    @Override
    public void componentResized( ComponentEvent e ) {
        syncBounds();
    }

    void syncBounds() {
        boundsConsumer.set( component.getBounds() );
    }
}
