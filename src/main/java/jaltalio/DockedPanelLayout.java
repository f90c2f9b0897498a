/*
 * Extends the popout tab pane so four panels of the owning merge frame reopen with remembered
 * bounds. When a panel is popped out, createPopoutWindow matches it against the owner's outline,
 * log, dependency and audit panels. It applies that panel's stored bounds setting and then
 * attaches a BoundsSyncListener that writes later moves and resizes back into the same setting.
 * Any other panel gets the window exactly as the superclass built it.
 */
package jaltalio;

import java.awt.Dimension;
import java.awt.Rectangle;

/**
 * A {@link PopoutTabbedPane} that restores and tracks the bounds of popped-out panels.
 */
class DockedPanelLayout extends PopoutTabbedPane {
    final MergeFrame owner;

    DockedPanelLayout( MergeFrame owner, int x, int y ) {
        super( x, y );
        this.owner = owner;
    }

    @Override
    protected TabPopoutDialog createPopoutWindow( TabContent item ) {
        TabPopoutDialog window = super.createPopoutWindow( item );
        if( owner.outlinePanel.equals( item ) ) {
            applyBounds(window, SimDiffSettings.getInstance().attributeTableWindowPosition);
            addBoundsListener(window, SimDiffSettings.getInstance().attributeTableWindowPosition);
        } else if( owner.logPanel.equals( item )) {
            applyBounds(window, SimDiffSettings.getInstance().eventLogWindowPosition);
            addBoundsListener(window, SimDiffSettings.getInstance().eventLogWindowPosition);
        } else if( owner.dependencyTab.equals( item )) {
            applyBounds(window, SimDiffSettings.getInstance().dependencyWindowPosition);
            addBoundsListener(window, SimDiffSettings.getInstance().dependencyWindowPosition);
        } else if( owner.auditPanel.equals(item)) {
            applyBounds(window, SimDiffSettings.getInstance().auditingWindowPosition);
            addBoundsListener(window, SimDiffSettings.getInstance().auditingWindowPosition);
        }
        return window;
    }

    void applyBounds( TabPopoutDialog window, LastDirectoryProperty propertyHolder ) {
        // The stored value is cast to Rectangle; null means no bounds have been saved yet for this
        // panel.
        Rectangle bounds = (Rectangle) propertyHolder.getValue();
        if( bounds != null ) {
            window.setBounds( bounds );
        } else {
            // Without saved bounds, the window is sized to the docked panel plus the window's own
            // insets, so the content area matches the docked size. For example, a 400x300 dock
            // panel with a top inset of 30 and 8 on the other sides gives 416x338. The window is
            // then centred on its owner.
            int x = owner.dockPanel.getWidth() + window.getInsets().left
                + window.getInsets().right;
            int y = owner.dockPanel.getHeight() + window.getInsets().top
                + window.getInsets().bottom;
            window.setSize( new Dimension( x, y ));
            UiUtils.centerOnOwner( window );
        }
    }

    void addBoundsListener( TabPopoutDialog window, LastDirectoryProperty propertyHolder ) {
        BoundsSyncListener listener = new BoundsSyncListener( this, propertyHolder, window );
        window.addComponentListener( listener );
    }
}
