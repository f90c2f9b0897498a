/*
 * Walks the diff items and sets each item's conflict flag in postVisit, once its children have
 * been visited. An item starts as conflicting if its change set kind is CONFLICT. It also becomes
 * conflicting if its merge action is an unresolved addition with an unresolved deletion among its
 * dependencies. The reverse case counts too: an unresolved deletion with an unresolved addition
 * among its dependents. Both hooks check the monitor for cancellation, and each post-visited item
 * reports one unit of work.
 */
package jaltalio;

import java.util.ArrayList;
import java.util.Set;

public class ConflictMarkingVisitor implements ChangeVisitor
{
   private final ProgressMonitor monitor;

   public ConflictMarkingVisitor(ProgressMonitor monitor)
   {
      this.monitor = monitor;
   }

   @Override
   public boolean preVisit(DiffItem item)
   {
      monitor.checkCanceled();
      return true;
   }

   @Override
   public boolean postVisit(DiffItem item)
   {
      monitor.checkCanceled();

      // An item conflicts if its own change does, or if a related action is still unresolved
      boolean hasConflict = false;

      ChangeSet changeSet = item.getChangeSet();
      if (changeSet != null)
      {
         hasConflict = ChangeKind2.CONFLICT.equals(changeSet.getKind());
      }

      MergeAction2 mergeAction = item.getMergeAction();
      if (mergeAction != null)
      {
         // An addition still waiting to be resolved conflicts with any dependency that is a
         // deletion still waiting to be resolved.
         if (!MergeUtils.isAdditionResolved(item))
         {
            if (hasChangedChild(mergeAction))
            {
               hasConflict = true;
            }
         }
      }

      AbstractAddedOrDeletedAction delAction = item.getAddedOrDeletedAction();
      if (delAction != null)
      {
         // This is the mirror case. An unresolved deletion conflicts with any dependent that is an
         // unresolved addition.
         if (!MergeUtils.isDeletionResolved(item))
         {
            if (hasRemovedChild(delAction))
            {
               hasConflict = true;
            }
         }
      }

      item.setConflict(hasConflict);

      monitor.worked(1L);

      return true;
   }

   private boolean hasChangedChild(MergeAction mergeAction)
   {
      // Stops at the first dependency that is an unresolved deletion. An empty list gives false.
      ArrayList<MergeAction> deps = mergeAction.getDependencies();
      for (MergeAction dep : deps)
      {
         if (dep.isDeletion())
         {
            if (!MergeUtils.isDeletionResolved(dep.getItem()))
            {
               return true;
            }
         }
      }
      return false;
   }

   private boolean hasRemovedChild(MergeAction mergeAction)
   {
      // Checks the dependents, the actions that rely on this one, rather than its dependencies.
      Set<MergeAction> deps = mergeAction.getDependents();
      for (MergeAction dep : deps)
      {
         if (dep.isAddition())
         {
            if (!MergeUtils.isAdditionResolved(dep.getItem()))
            {
               return true;
            }
         }
      }
      return false;
   }
}
