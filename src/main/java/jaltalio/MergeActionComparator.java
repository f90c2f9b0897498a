/*
 * Orders diff nodes by a fixed rank of their merge action's class, so that a sorted list runs
 * block deletions first, then block copies, overwrites and subsystem updates, then line actions,
 * then annotation actions, and no-op actions last. compare casts both arguments to DiffNode and
 * hands them to compareElements, which ranks each node's action through precedenceOf and compares
 * the two ranks as integers.
 */
package jaltalio;

import java.util.Comparator;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MergeActionComparator implements Comparator {

   private static final Logger log = LoggerFactory.getLogger(MergeActionComparator.class);

   /**
    * Shared instance with no state of its own; MergeElementCollector sorts each parent's children
    * with it.
    */
   static final MergeActionComparator instance = new MergeActionComparator();

   public int compareElements(final DiffNode node1, final DiffNode node2) {
      final MergeAction2 action1 = node1.getAction();
      final MergeAction2 action2 = node2.getAction();

      // Negative when node1's action ranks lower and so merges first. For example, a
      // DeleteBlockAction (1) against a CopyLineAction (6) gives a negative result.
      return new Integer(precedenceOf(action1)).compareTo(
            new Integer(precedenceOf(action2)));
   }

   // Lower values are merged first
   private int precedenceOf(final MergeAction action) {
      // A null action, a blocked action and any class not listed here all rank 0, so they sort
      // together at the front.
      if (action == null) {
         return 0;
      }

      // The instanceof checks run top to bottom and the first match wins, so a class that passes
      // two of them gets the earlier, lower rank.
      if (action instanceof BlockedMergeAction) {
         return 0;
      }
      if (action instanceof DeleteBlockAction) {
         return 1;
      }
      if (action instanceof CopyBlockAction) {
         return 2;
      }
      if (action instanceof OverwriteBlockAction) {
         return 3;
      }
      if (action instanceof UpdateSubsystemBlockAction) {
         return 4;
      }
      if (action instanceof UpdateLineAction) {
         return 5;
      }
      if (action instanceof CopyLineAction) {
         return 6;
      }
      if (action instanceof DeleteAnnotationAction) {
         return 7;
      }
      if (action instanceof UpdateAnnotationAction) {
         return 8;
      }
      if (action instanceof CopyAnnotationAction) {
         return 9;
      }
      if (action instanceof AbstractNoOpAction) {
         return 10;
      }
      log.error("Unexpected Merge Action subclass while computing precedence: " + action.getClass().getName());
      return 0;
   }

   @Override
   public int compare(final Object o1, final Object o2) {
      // An argument that is not a DiffNode throws ClassCastException.
      return compareElements((DiffNode) o1, (DiffNode) o2);
   }
}
