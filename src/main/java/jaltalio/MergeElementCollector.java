/*
 * Tree visitor that gathers child nodes which have an action and a changed source into one ordered
 * list. collectAutomatic adds children whose action is a DeleteLineAction, in child order.
 * collectOthers adds all other such children, sorted by MergeActionComparator. Both hooks return
 * true. The final order follows the order in which DiffTreeWalker calls them.
 */
package jaltalio;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class MergeElementCollector implements ChangeVisitor {

   private final List elements = new LinkedList();
   private final ProgressMonitor context;

   public MergeElementCollector(final ProgressMonitor context) {
      this.context = context;
   }

   @Override
   public boolean collectAutomatic(final DiffNode element) {
      for (final DiffNode child : element.getChildNodes()) {
         final MergeAction2 action = child.getAction();
         if (action != null
               && action instanceof DeleteLineAction
               && ! MergeUtils.isSourceUnchanged(child)) {
            this.elements.add(child);
         }
      }
      return true;
   }

   @Override
   public boolean collectOthers(final DiffNode element) {
      final List collector = new ArrayList();
      for (final DiffNode child : element.getChildNodes()) {
         final MergeAction2 action = child.getAction();
         if (action != null
               && ! (action instanceof DeleteLineAction)
               && ! MergeUtils.isSourceUnchanged(child)) {
            collector.add(child);
         }
      }
      // The sort is per parent and stable, so children with equal rank keep their original order.
      Collections.sort(collector, MergeActionComparator.instance);
      this.elements.addAll(collector);
      return true;
   }

   /**
    * Returns the live list; MergeActionRunner inserts into it and removes from it.
    */
   public List getElements() {
      return this.elements;
   }
}
