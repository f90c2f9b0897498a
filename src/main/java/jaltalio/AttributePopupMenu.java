/*
 * Builds the right-click menu for rows selected in an AttributePanel: a details item, an "add to
 * filter" submenu and an item that opens the filters dialog. Only top-level (depth 0) attribute
 * changes can be added to a filter, and the submenu offers a new filter, then existing exclude
 * attribute filters from FilterStore split by their optional flag, keeping only those that apply
 * to the current element. Actions created for the submenu get this menu, and addAttributesToFilter
 * adds the attribute keys to a filter, saves it and reports a failed save in an error dialog.
 */
package jaltalio;

import com.garravik.component.l10n.messages.CommonMessageKey;
import com.garravik.product.simmerge.l10n.messages.MessageKey;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import javax.swing.Action;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * Popup menu for the selected rows of the AttributePanel.
 */
class AttributePopupMenu extends JPopupMenu
{
   /**
    * The panel whose current node and selection the menu works on.
    */
   final AttributePanel panel;

   /**
    * selection is the list of selected row objects; readOnly only disables the add-to-filter
    * submenu, and details and the filters dialog stay available.
    */
   public AttributePopupMenu(AttributePanel pane, List selection, boolean readOnly)
   {
      super();
      panel = pane;

      JMenuItem detailsItem = new JMenuItem(new ViewDetailsAction(this, LocalizedMessages.translateGlobal(MessageKey.view_details) + "...",
                                                                  panel, selection));

      // Details work on exactly one row, and only when that row is an AttributeChange.
      detailsItem.setEnabled((selection.size() == 1) && selection.get(0) instanceof AttributeChange);

      JMenu addFilterItem = new JMenu(LocalizedMessages.translateGlobal(MessageKey.popup_add_attribute_to_filter));
      JMenuItem newFilter;
      JMenu filterActionsMenu;
      JMenuItem enabledFilterItem;
      JMenuItem disabledFilterItem;

      Set enabledFilters;

      //---------------------------------------------------------------
      // Build "Add to Filter" menu
      //---------------------------------------------------------------
      addFilterItem.setIcon(IconLoader.load("attr_filter_16.png", "attr_filter_dark_mode_16.png"));

      // Only depth 0 attribute changes are collected, so nested changes and non-attribute rows in
      // the selection are skipped; for example, a selection of two top-level changes and one
      // nested change yields two entries.
      LinkedList filteredAttributes = new LinkedList();
      Iterator it = selection.iterator();
      while (it.hasNext())
      {
         Object obj = it.next();
         if (obj instanceof AttributeChange)
         {
            AttributeChange change = (AttributeChange) obj;
            // Depth 0 marks a top-level attribute change.
            if (change.getDepth() == 0)
               filteredAttributes.add(change);
         }
      }

      // With no usable attributes the submenu is disabled and none of the filter items are built.
      if (filteredAttributes.size() > 0)
      {
         //----------------------------------------------
         // Register new filters menu item.
         //----------------------------------------------

         newFilter = new JMenuItem(newFilterAction(filteredAttributes));
         addFilterItem.add(newFilter);

         //----------------------------------------------
         // Populate item for each enabled filter
         //----------------------------------------------
         DiffItem currentDiffItem = (DiffItem) pane.currentNode.get();
         // Each filter below is shown only if it applies to this element.
         ModelElement diffItem = currentDiffItem.getDiff().getElement();

         // Holds the filters whose isOptional() is true, in store order.
         enabledFilters = enabledFilters();

         if (!enabledFilters.isEmpty())
         {
            addFilterItem.addSeparator();

            Iterator itb = enabledFilters.iterator();
            while (itb.hasNext())
            {
               AttributeFilter f = (AttributeFilter) itb.next();
               // A separator is added once the list is non-empty, even if no filter in it applies
               // to this element.
               if (f.appliesTo(diffItem))
               {
                  EnabledFilterAction a = new EnabledFilterAction(this, f.getName(),
                                       pane, f, filteredAttributes);
                  enabledFilterItem = new JMenuItem(a);
                  addFilterItem.add(enabledFilterItem);
               }
            }
         }

         // Holds the filters whose isOptional() is false; they go into their own nested submenu.
         Set disabledFilters = disabledFilters();

         // The nested submenu is added whenever the list is non-empty, even if no entry in it
         // applies to this element.
         if (!disabledFilters.isEmpty())
         {
            addFilterItem.addSeparator();
            filterActionsMenu = new JMenu(LocalizedMessages.translateGlobal(MessageKey.popup_disabled_filters));

            Iterator itb = disabledFilters.iterator();
            while (itb.hasNext())
            {
               AttributeFilter f = (AttributeFilter) itb.next();
               if (f.appliesTo(diffItem))
               {
                  DisabledFilterAction a = new DisabledFilterAction(this, f.getName(),
                                       pane, f, filteredAttributes);
                  disabledFilterItem = new JMenuItem(a);
                  filterActionsMenu.add(disabledFilterItem);
               }
            }

            addFilterItem.add(filterActionsMenu);
         }
      }
      else
      {
         // Disabled rather than removed, so the submenu still shows but cannot be opened.
         addFilterItem.setEnabled(false);
      }

      // Checked after the submenu is built, so a read-only view disables it whatever the selection
      // holds.
      if (readOnly)
         addFilterItem.setEnabled(false); // no add to filter item

      JMenuItem openFilterDialog = new JMenuItem();
      openFilterDialog.setAction(OpenFiltersAction.INSTANCE);
      openFilterDialog.setText(LocalizedMessages.translateGlobal(MessageKey.open_filters_context_menu_name));

      // Final order: details, separator, add-to-filter submenu, then the filters dialog.
      add(detailsItem);
      addSeparator();

      add(addFilterItem);
      add(openFilterDialog);
   }

   /**
    * The new-filter action receives the same list of top-level attribute changes as the actions
    * for existing filters.
    */
   private javax.swing.Action newFilterAction(LinkedList filteredAttributes)
   {
      return new NewFilterAction(this, LocalizedMessages.translateGlobal(CommonMessageKey.new_) + "...",
                                 filteredAttributes);
   }

   /**
    * Adds the key of each given change to the filter, then stores the filter; attributes must hold
    * only AttributeChange objects.
    */
   final void addAttributesToFilter(AttributeFilter filter, LinkedList attributes)
   {
      AttributePanel.LOG.info("Request to add attribute/s to filter '" + filter.getName() + "'.");
      Iterator it = attributes.iterator();
      while (it.hasNext())
      {
         AttributeChange ac = (AttributeChange) it.next();
         // Keys are added to the filter object before it is saved, so they stay on it even if the
         // save below fails.
         filter.addAttribute(ac.getKey());
      }
      try
      {
         // Listeners are notified only for optional filters, with a one-element set holding the
         // filter name.
         FilterStore.getInstance().addFilter(filter);
         if (filter.isOptional())
            FilterStore.getInstance().notifyListeners(Collections.singleton(filter.getName()));
      }
      catch (FilterException e)
      {
         // A failed save is logged with the exception and shown to the user; it is not rethrown.
         AttributePanel.LOG.warn("Unable to save optional filter " + filter.getName(), e);
         ErrorDialogs.showError(
               LocalizedMessages.translateGlobal(MessageKey.msg_dlg_unable_save_filter, filter.getName()),
               LocalizedMessages.translateGlobal(CommonMessageKey.error));
      }
   }


   private Set enabledFilters()
   {
      return findAttributeFilters(true);
   }

   private Set disabledFilters()
   {
      return findAttributeFilters(false);
   }

   /**
    * Collects the exclude-mode attribute filters whose optional flag equals the argument.
    */
   private Set findAttributeFilters(final boolean optional)
   {
      final FilterStore fs = FilterStore.getInstance();
      List allFilters = fs.getFilters();
      // A LinkedHashSet keeps the store's order and drops duplicates.
      Set filters = new LinkedHashSet();

      Iterator it = allFilters.iterator();
      while (it.hasNext())
      {
         Filter f = (Filter) it.next();
         // All three conditions must hold, and the filter must also be an AttributeFilter
         // instance, to be included.
         if ((f.isOptional() == optional) &&
             f.getMode().equals(FilterMode.Exclude) &&
             f.getKind().equals(FilterKind.Attribute))
         {
            if (f instanceof AttributeFilter)
            {
               AttributeFilter af = (AttributeFilter) f;
               filters.add(af);
            }
         }
      }
      return filters;
   }


}
