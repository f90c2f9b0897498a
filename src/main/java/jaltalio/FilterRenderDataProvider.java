/*
 * Supplies the display name, tooltip, foreground color and icon for the outline's tree column,
 * reading the owner's current DiffItem to decide whether change colors apply.
 */
package jaltalio;

import java.awt.Color;

import javax.swing.Icon;

import org.netbeans.swing.outline.RenderDataProvider;

/**
 * Render data provider (icon and color) for the filter column.
 */
class FilterRenderDataProvider implements RenderDataProvider {
    
    private final Icon filterIcon;
    /**
     * Blank icon with the filter icon's size, so rows without a filter icon keep their names
     * aligned with rows that have one.
     */
    private final Icon spacerIcon;

	final AttributePanel owner;
    
    public FilterRenderDataProvider(AttributePanel owner) {
        
    	this.owner = owner;
    	
    	this.filterIcon = IconLoader.load("attr_filter_16.png", "attr_filter_dark_mode_16.png");
        
        // Spacer
        this.spacerIcon = new IconComposer(
            filterIcon.getIconWidth(),
            filterIcon.getIconHeight());
    }

    public Color getBackground(Object o) {
    	return null;
    }

    public String getDisplayName(Object o) {
        return ((ComparisonRow) o).getDisplayName();
    }

    public Color getForeground(Object o) {
    	
        Color color = null;
        
        ComparisonRow row = (ComparisonRow) o;
        
        // Unchanged ChildChange rows are colored by their child change kind; this branch runs
        // before, and is unaffected by, the inactive-item check.
        if (row.getChangeType() == ChangeKind2.UNCHANGED
                && (row instanceof ChildChange)) {
            
        	ChildChange child = (ChildChange) row;
			color = ColorScheme.getInstance().colorFor(
					child.getChildChangeKind()).getColor();
        
		} else {
            
            ChangeKind2 ck = row.getChangeType();
			DiffItem item = (DiffItem) owner.currentNode.get();
			// Without an active item, every other row is drawn in the unchanged color.
			if (item == null || item.isInactive()) {
				ck = ChangeKind2.UNCHANGED;
			}
			
			color = ColorScheme.getInstance().colorFor(ck).getColor();
        }
        
        return color;
    }

    public Icon getIcon(Object o) {
        if ((((ComparisonRow) o).hasFilterIcon())) {
			return filterIcon;
		} else {
			return spacerIcon;
		}
    }

    public String getTooltipText(Object o) {
        return getDisplayName(o);
    }

    public boolean isHtmlDisplayName(Object o) {
        return false;
    }
}
