/*
 * Builds and shows the context menu of the diff tree. The clicked row is first folded into the
 * selection, then entries are chosen from the selected paths. Nodes with children get collapse,
 * expand and optionally hierarchy merge; audited paths get review check actions. A filter submenu
 * is built from the selection's element types, followed by an open-filters item and, for nodes
 * with children, a snapshot item. addElementsToFilter merges element types into a filter and
 * passes the filter to FilterStore; the filter actions receive this listener and the collected
 * types.
 */
package jaltalio;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

import javax.swing.Action;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.tree.TreePath;

import com.garravik.component.l10n.messages.CommonMessageKey;
import com.garravik.product.simmerge.l10n.messages.MessageKey;

class TreePopupListener extends MouseAdapter {
    /**
     * When true, no context menu is shown on the tree at all.
     */
    final boolean readOnly;
    final MergeFrame owner;
    final DiffTreePanel controller;

    TreePopupListener( DiffTreePanel controller, boolean readOnly, MergeFrame owner ) {
        this.controller = controller;
        this.readOnly = readOnly;
        this.owner = owner;
    }

    @Override
    public void mousePressed( MouseEvent e ) {
        showPopupIfTriggered( e );
    }

    @Override
    public void mouseReleased( MouseEvent e ) {
        showPopupIfTriggered( e );
    }

    /**
     * Called on both press and release because platforms differ in which of the two reports the
     * popup trigger. Only events from a JTree get a menu; events from other components are
     * ignored.
     */
    private void showPopupIfTriggered( MouseEvent e ) {
        if( e.isPopupTrigger() ) {
            if (e.getComponent() instanceof JTree) {
                if (this.readOnly) {
                    return;
                }
                // Select the clicked row unless it is already part of the selection
                int x = e.getX();
                int y = e.getY();
                JTree tree = (JTree) e.getComponent();
                // The selection is settled before it is read, so the menu acts on the clicked row
                // and, if that row was already selected, on the rest of the selection too.
                selectRowAt(tree, x, y);
                TreePath[] paths = tree.getSelectionPaths();

                // If nothing is selected, no menu is built or shown.
                if (paths != null) {
                    JPopupMenu menu = new JPopupMenu();

                    // A single selected node with children is enough to offer the expand,
                    // collapse, recursive check and snapshot entries.
                    boolean hasChildren = hasChildren(tree, paths);
                    if (hasChildren) {
                        menu.add(this.controller.collapseAction);
                        menu.add(this.controller.expandAction);
                        // Hierarchy merge is offered only while the frame's options are enabled.
                        if (this.owner.getOptions().isEnabled()) {
                            menu.addSeparator();
                            JMenuItem item = new JMenuItem(this.owner.getHierarchyMergeAction());
                            item.setToolTipText(LocalizedMessages.translateGlobal(MessageKey.tooltip_context_menu_HierarchyMerge));
                            menu.add(item);
                        }
                    }

                    if (AuditUtils.hasAuditedPath(paths)) {
                        // A separator is added only when earlier entries exist, so the menu never
                        // starts with one.
                        if (menu.getComponentCount() > 0)
                            menu.addSeparator();

                        JMenuItem item = new JMenuItem(this.owner.getCheckAction());
                        item.setToolTipText(LocalizedMessages.translateGlobal(MessageKey.menu_check_single_reviewed_tooltip));
                        menu.add(item);

                        item = new JMenuItem(this.owner.getUncheckAction());
                        item.setToolTipText(LocalizedMessages.translateGlobal(MessageKey.menu_uncheck_single_reviewed_tooltip));
                        menu.add(item);

                        if (hasChildren) {
                            item = new JMenuItem(this.owner.getCheckRecursiveAction());
                            item.setToolTipText(LocalizedMessages.translateGlobal(MessageKey.menu_check_recursive_reviewed_tooltip));
                            menu.add(item);

                            item = new JMenuItem(this.owner.getUncheckRecursiveAction());
                            item.setToolTipText(LocalizedMessages.translateGlobal(MessageKey.menu_uncheck_recursive_reviewed_tooltip));
                            menu.add(item);
                        }
                    }
                    // The filter submenu and the open-filters item are added for every selection,
                    // audited or not.
                    addFilterMenu(menu);

                    if (hasChildren) {
                        menu.add(new JMenuItem(this.owner.getSnapshotAction()));
                    }

                    // The menu opens at the click point, in the tree's coordinates.
                    menu.show(tree, x, y);
                }
            }
        }
    }

    /**
     * Returns true as soon as any selected path ends in a node for which the tree model reports
     * children; returns false when no path does.
     */
    private boolean hasChildren( JTree tree, TreePath[] paths ) {
        for( TreePath path : paths ) {
            Object node = path.getLastPathComponent();
            if( tree.getModel().getChildCount( node ) > 0 ) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * Compares the clicked row with the selected rows, and the loop condition copes with a null
     * selection. For example, with rows 2 and 3 selected, a click on row 3 keeps both rows, while
     * a click on row 5 passes row 5's path to setSelectionPath2.
     */
    private void selectRowAt( JTree tree, int x, int y ) {
        int row = tree.getRowForLocation( x, y );
        int[] rows = tree.getSelectionRows();
        boolean selected = false;
        for( int i = 0; rows != null && i < rows.length; ++i ) {
            if( rows[i] == row ) {
                selected = true;
                break;
            }
        }
        if( !selected ) {
            TreePath path = tree.getPathForRow( row );
            this.controller.setSelectionPath2( path );
        }
    }

    /**
     * Adds filter menu item.
     *
     * @param menu the menu to add filter menu items to
     */
    private void addFilterMenu(JPopupMenu menu) {
        // The element types are gathered once and shared by every filter action in the submenu.
        LinkedHashSet<String> elementTypes = collectSelectedElementTypes();

        JMenu filterMenu = new JMenu(LocalizedMessages.translateGlobal(MessageKey.popup_add_element_to_filter));
        filterMenu.setIcon(IconLoader.loadIcon("element_filter_16.png", "element_filter_dark_mode_16.png"));

        // Adding menu item that adds selected element types to new filter
        filterMenu.add(new JMenuItem(createAddAction(elementTypes)));

        // Add menu items for all enabled element filters if there are any
        Set<TypedElementFilter> filters = enabledFilters();
        if (!filters.isEmpty()) {
            filterMenu.addSeparator();
            for (TypedElementFilter filter : filters) {
                EnabledFilterAction action = new EnabledFilterAction(this, filter.getName(), filter, elementTypes);
                filterMenu.add(new JMenuItem(action));
            }
        }

        // Add menu items for all disabled element filters if there are any
        filters = disabledFilters();
        if (!filters.isEmpty()) {
            filterMenu.addSeparator();
            // Disabled filters are grouped in a nested submenu, so the top level of the filter
            // menu lists only enabled ones.
            JMenu disabledFilterMenu = new JMenu(LocalizedMessages.translateGlobal(MessageKey.popup_disabled_filters));
            for (TypedElementFilter filter : filters) {
                DisabledFilterAction action = new DisabledFilterAction(this, filter.getName(), filter, elementTypes);
                disabledFilterMenu.add(new JMenuItem(action));
            }
            filterMenu.add(disabledFilterMenu);
        }

        // Add a separator if this is not the first menu item
        if (menu.getSubElements().length > 0) {
            menu.addSeparator();
        }
        menu.add(filterMenu);

        // Disable this menu if session is peer-review.
        if (this.owner.getDocument().isPeerReview()) {
            // The submenu stays in the menu but cannot be used; the open-filters item added below
            // is not affected.
            filterMenu.setEnabled(false);
        }

        JMenuItem openFilterMenu = new JMenuItem();
        // The text is set after the shared action, so this item shows its own context-menu label
        // instead of the label that setAction copied from the action.
        openFilterMenu.setAction(OpenFiltersAction.INSTANCE);
        openFilterMenu.setText(LocalizedMessages.translateGlobal(MessageKey.open_filters_context_menu_name));
        menu.add(openFilterMenu);
    }


    private Action createAddAction(LinkedHashSet<String> elementTypes) {
        return new AddFilterAction(this, LocalizedMessages.translateGlobal(CommonMessageKey.new_)+"...", elementTypes);
    }

    /**
     * Helper method for adding selected element types to the given filter.
     *
     * @param filter       the filter the element types are added to
     * @param elementTypes the element types to be added
     */
    void addElementsToFilter(TypedElementFilter filter, LinkedHashSet<String> elementTypes) {
        DiffTreePanel.log.info("Request to add element type/s '" + elementTypes + "' to filter '" + filter.getName() + "'.");

        // The given element types are merged into the filter's existing element types.
        LinkedHashSet<String> merged = new LinkedHashSet<String>(filter.getElements());
        // The union keeps the existing types first and then the new types not already present. For
        // example, {Block.Gain} plus {Block.Gain, Chart} gives {Block.Gain, Chart}.
        merged.addAll(elementTypes);
        // The filter object is changed before the store call, so it keeps the merged types even if
        // that call fails.
        filter.setElementTypes(merged);
        try {
            // A FilterException from the store call is logged and shown as an error dialog naming
            // the filter; it is not rethrown.
            FilterStore.getInstance().getFilterFile(filter);
            // Only an enabled filter notifies listeners, and only with this filter's name; a
            // disabled filter changes without notice.
            if (filter.isEnabled()) {
                FilterStore.getInstance().notifyListeners(Collections.singleton(filter.getName()));
            }
        } catch (FilterException ex) {
            DiffTreePanel.log.warn("Unable to save optional filter " + filter.getName(), ex);
            String msg = LocalizedMessages.formatGlobal(MessageKey.msg_dlg_unable_save_filter, filter.getName());
            ErrorDialogs.showError(msg, LocalizedMessages.translateGlobal(CommonMessageKey.error));
        }
    }

    /**
     * Helper method for collecting element types of selected tree items.
     *
     * @return set of element type strings from selected tree items
     */
    private LinkedHashSet<String> collectSelectedElementTypes() {
        // Insertion order follows the selection paths, and repeated types collapse to one entry.
        LinkedHashSet<String> elementTypes = new LinkedHashSet<>();
        TreePath[] paths = this.controller.getSelectionPaths2();
        if (paths != null) {
            for (TreePath path : paths) {
                Object comp = path.getLastPathComponent();
                // Paths whose last component is not a DiffItem contribute nothing, so a selection
                // of only such paths yields an empty set.
                if (comp instanceof DiffItem) {
                    DiffNode node = ((DiffItem) comp).getNode();
                    elementTypes.add(describeElement(node.getElement()));
                }
            }
        }
        return elementTypes;
    }

    private String describeElement( ModelElement element) {
        // A block is described by its block type, so type Gain becomes Block.Gain; every other
        // element is described by its kind.
        if( element instanceof Block )
            return "Block." + ((Block)element).getBlockType();
        else
            return element.getKind();
    }

    /**
     * Returns all enabled element filters from the filter store.
     *
     * @return set of enabled element filters
     */
    private Set<TypedElementFilter> enabledFilters() {
        return filtersByEnabled(true);
    }

    /**
     * Returns all disabled element filters from the filter store.
     *
     * @return set of disabled element filters
     */
    private Set<TypedElementFilter> disabledFilters() {
        return filtersByEnabled(false);
    }

    /**
     * Returns all element filters with the given enabled status.
     *
     * @param isEnabled status of enabled
     * @return set of element filters with the given enabled status
     */
    private Set<TypedElementFilter> filtersByEnabled(boolean isEnabled) {
        // Store order is kept. Only filters that are in exclude mode, of element kind and
        // instances of TypedElementFilter qualify.
        Set<TypedElementFilter> filters = new LinkedHashSet<TypedElementFilter>();

        for (Filter filter : FilterStore.getInstance().getFilters()) {
            if (filter.isEnabled() == isEnabled) {
                if(filter.getMode().equals(FilterMode.Exclude)) {
                    if(filter.getKind().equals(FilterKind.Element)) {
                        if(filter instanceof TypedElementFilter) {
                            filters.add((TypedElementFilter)filter);
                        }
                    }
                }
            }
        }

        return filters;
    }

}
