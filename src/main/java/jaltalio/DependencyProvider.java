/*
 * Lists the items that an item's merge action depends on, for a SourceHistory-based view. Each
 * dependency's model is collected once, and the provider's current source is left out.
 */
package jaltalio;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class DependencyProvider extends SourceHistory {
   public DependencyProvider(final DiffItem item) {
      super(item);
   }

   @Override
   public int countDependents(final DiffItem item) {
      return this.findDependents(item).size();
   }

   @Override
   public List findDependents(final DiffItem item) {
      // An item with no merge action yields the immutable empty list, so countDependents gives 0.
      List dependencies = Collections.emptyList();
      MergeAction action = item.getMergeAction();
      if (action != null) {
         ArrayList sources = action.getDependencies();
         dependencies = new ArrayList(sources.size());
         Iterator sourceIterator = sources.iterator();

         while(sourceIterator.hasNext()) {
            MergeAction source = (MergeAction)sourceIterator.next();
            DiffItem sourceItem = source.getModel();
            // contains is a linear scan, so duplicates are dropped while the dependencies keep
            // their first-seen order.
            if (!sourceItem.equals(this.getSource()) && !dependencies.contains(sourceItem)) {
               if (!source.isFaulted() || sourceItem.isConfigured()) {   // only include faulted dependencies once they are configured
                  dependencies.add(sourceItem);
               }
            }
         }
      }

      return dependencies;
   }
}
