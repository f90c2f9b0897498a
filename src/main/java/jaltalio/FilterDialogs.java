/*
 * Shows a create-filter dialog and keeps showing a fresh one while the chosen name already exists
 * in the filter store. Once a name is free, it builds a Filter2 from the dialog's data and
 * registers it with the store. The method returns the created filter. It returns null on cancel or
 * when saving fails.
 */
package jaltalio;

import java.awt.Window;
import java.util.Collections;

import com.garravik.product.simmerge.l10n.messages.MessageKey;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FilterDialogs
{
   private static final Logger LOG = LoggerFactory.getLogger(FilterDialogs.class);

   /**
    * Presents dialog for creating a dynamic filter. If the input isn't cancelled, the generated
    * filter is saved to the FilterStore and returned. Otherwise, null is returned.
    * 
    * @return Filter
    */
   public static Filter createFilter(Window window, FilterKind kind)
   {
      Filter result = null;
      FilterStore fstore = FilterStore.getInstance();
      boolean loop = true;
      // Each pass builds a new dialog, so after a duplicate-name warning the user starts again
      // from an empty form.
      while (loop)
      {
         CreateFilterDialog cfd = new CreateFilterDialog(window);
         cfd.setType(kind);
         cfd.setMode(FilterMode.Exclude);
         cfd.pack();
         UiUtils.centerOnOwner(cfd);
         cfd.setVisible(true);
         // Any non-zero dialog result counts as cancel. The result is still null at this point.
         if (cfd.getResult() != 0)
            return result;

         FilterData fd = cfd.getFilter();
         LOG.info("Create dialog results: " + fd);

         Filter2 filter = null;
         // Only attribute filters get the wildcard "*" pattern with an Include action. Other kinds
         // leave both null.
         if (kind.equals(FilterKind.Attribute))
            filter = new Filter2(fd.name, fd.kind, fd.mode, true, true, null, Collections.singleton("*"), FilterAction.Include);
         else
            filter = new Filter2(fd.name, fd.kind, fd.mode, true, true, null, null, null);

         Filter existingFilter = fstore.getFilter(filter.getName());

         // A name clash shows a warning and continue re-prompts. Setting loop to false only lets
         // the save below end the loop.
         if (existingFilter != null)
         {
            ErrorDialogs.showWarning(LocalizedMessages.formatGlobal(MessageKey.msg_dlg_filter_name_exist, filter.getName()),
               LocalizedMessages.translateGlobal(MessageKey.title_dlg_filter_name_exist));
            continue;
         }
         else
         {
            loop = false;
         }

         // The filter is created first and then added to the store. A FilterException at either
         // step is logged, shown to the user, and turned into a null return.
         try
         {
            result = fstore.createFilter(filter);
            fstore.addFilter(result);
         }
         catch (FilterException ex)
         {
            LOG.warn("Unable to save optional filter " + filter.getName(), ex);
            ErrorDialogs.showError(
               LocalizedMessages.formatGlobal(MessageKey.msg_dlg_unable_save_filter, filter.getName()),
               LocalizedMessages.translateGlobal(com.garravik.component.l10n.messages.ComponentMessageKey.error));
            return null;
         }
      }

      return result;
   }
}
