/*
 * Merges one diff tree in a single pass. It gathers the nodes under a root that have pending
 * actions, drops those already executed, and sets aside blocked ones, which only produce warnings.
 * It then displays the tree and, for each remaining node, executes the node's executable actions
 * before the node's own action, publishing log messages to the event sink. Overall progress runs
 * 0–15 for collecting and filtering, 0–20 for display and 20–100 for execution. The combined
 * status is kept for getStatus, and execute returns the model items whose actions actually ran.
 */
package jaltalio;

import java.awt.Component;
import java.awt.GraphicsConfiguration;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MergeActionRunner {

   private static final Logger logger = LoggerFactory.getLogger(MergeActionRunner.class);

   private final GraphicsConfiguration graphicsConfiguration;
   private final DiffNode root;
   private final MergeEventSink eventSink;
   /**
    * Combined with each result and never reset, so a second execute call on the same runner keeps
    * folding into the earlier status.
    */
   private ExecutionStatus status = ExecutionStatus.NONEXECUTED;

   public MergeActionRunner(final GraphicsConfiguration graphicsConfiguration,
                            final DiffNode root, final MergeEventSink eventSink) {
      this.graphicsConfiguration = graphicsConfiguration;
      this.root = root;
      this.eventSink = eventSink;
   }

   private List collectElements() {
      final MergeElementCollector collector = new MergeElementCollector(ProgressMonitor.DEFAULT);
      DiffTreeWalker.walk(this.root, collector);
      final List elements = collector.getElements();
      // The root goes in front of its descendants when it has an action and its source changed, so
      // it merges before them.
      if (this.root.getAction() != null
            && ! MergeUtils.isSourceUnchanged(this.root)) {
         elements.add(0, this.root);
      }
      return elements;
   }

   public ExecutionStatus getStatus() {
      return this.status;
   }

   public List execute(final MatlabConnection2 matlabConnection, final Component parentComp,
         ProgressSink progress) {
      if (progress == null) {
         progress = new NoOpProgress();
      }
      progress.setTotal(100.0);
      progress.setValue2(0.0);
      progress.setLabel(LocalizedMessages.translateGlobal(
            com.garravik.product.simmerge.l10n.messages.MessageKey.job_activity_collecting_merge_actions));
      final List elements = collectElements();
      progress.setValue2(5.0);
      // Removing executed nodes first means every node left is NONEXECUTED when extractBlocked
      // checks it.
      removeExecuted(elements);
      progress.setValue2(10.0);
      // Blocked nodes are taken out of elements in place. They are returned separately only to
      // choose the warnings published below.
      final List blocked = extractBlocked(elements);
      progress.setValue2(15.0);
      final List executedElements = new LinkedList();

      // With nothing left to merge, there is no display, no log messages and no status change, and
      // the switch below reports the status built up so far.
      if (! elements.isEmpty()) {
         final SubProgress displayProgress =
               new SubProgress(
                     progress,
                     LocalizedMessages.translateGlobal(
                           com.garravik.product.simmerge.l10n.messages.MessageKey.job_activity_displaying_element),
                           0.0, 20.0);
         final FileReviewSource model = jaltalio.MergeSession.getInstance().getTypedModel();
         // Requires the root to be a ChangeSet, because of this cast.
         new FlashController(this.graphicsConfiguration, matlabConnection, model, displayProgress)
            .flash(((ChangeSet) this.root).getItem(), TreeFlavor.Contributor, false, true);
         progress.setValue2(20.0);
         final ProgressSink executionProgress =
               new SubProgress(
                     progress,
                     LocalizedMessages.translateGlobal(
                           com.garravik.product.simmerge.l10n.messages.MessageKey.job_activity_executing_merge_actions),
                           20.0, 100.0);
         // One progress unit per remaining element. Each element adds one increment whether it is
         // skipped, fails or merges, unless the run is cancelled.
         executionProgress.setTotal(elements.size());
         this.eventSink.publish(MergeLogMessage.hierarchyMergeStarted());

         if (! blocked.isEmpty()) {
            boolean skippedConflicts = false;
            boolean skippedStateflowChanges = false;

            // A no-op action marks a skipped Stateflow change, and any other blocked node marks a
            // skipped conflict. At most one warning of each kind is published, however many nodes
            // are blocked.
            for (final Iterator i = blocked.iterator(); i.hasNext(); ) {
               final DiffNode element = (DiffNode) i.next();
               if (element.getAction() instanceof AbstractNoOpAction) {
                  skippedStateflowChanges = true;
               }
               else {
                  skippedConflicts = true;
               }
            }

            if (skippedConflicts) {
               final MergeLogMessage message = new MergeLogMessage(
                     new Date(), MergeLogType.MSG_WARN,
                     LocalizedMessages.translateGlobal(
                           com.garravik.product.simmerge.l10n.messages.MessageKey.mergelog_warn_conflicts_skipped_desc),
                     LocalizedMessages.translateGlobal(
                           com.garravik.product.simmerge.l10n.messages.MessageKey.mergelog_warn_conflicts_skipped_msg));
               this.eventSink.publish(message);
            }
            if (skippedStateflowChanges) {
               final MergeLogMessage message = new MergeLogMessage(
                     new Date(), MergeLogType.MSG_WARN,
                     LocalizedMessages.translateGlobal(
                           com.garravik.product.simmerge.l10n.messages.MessageKey.mergelog_warn_stateflow_skipped_desc),
                     LocalizedMessages.translateGlobal(
                           com.garravik.product.simmerge.l10n.messages.MessageKey.mergelog_warn_stateflow_skipped_msg));
               this.eventSink.publish(message);
            }
         }

         for (final Iterator i = elements.iterator(); i.hasNext(); ) {
            // After a cancel, the remaining elements are left untouched, but
            // hierarchyMergeFinished is still published.
            if (executionProgress.isCancelled()) {
               break;
            }
            final DiffNode element = (DiffNode) i.next();
            final MergeAction action = element.getAction();
            // removeExecuted already filtered this list, so a changed status here means the action
            // ran earlier in this loop, for example as another element's executable action.
            if (action.getResult().getStatus() != ExecutionStatus.NONEXECUTED) {
               // Skip elements whose action has already been executed
               continue;
            }

            final ArrayList actions = action.getExecutableActions();
            ExecutionStatus accumulatedStatus = ExecutionStatus.NONEXECUTED;
            for (MergeAction acti : (ArrayList<MergeAction>) actions) {
               if (executionProgress.isCancelled()) {
                  break;
               }
               // Folds the statuses the executable actions already have. If any one of them has
               // already failed, the whole element is skipped below without being run again.
               accumulatedStatus = ExecutionStatus.combine(accumulatedStatus, acti.getResult().getStatus());

               if (accumulatedStatus.value >= ExecutionStatus.EXECUTED_WITH_ERROR.value) {
                  break;
               }
            }
            // Skipped elements still count toward progress, so the bar reaches its total.
            if (accumulatedStatus.value >= ExecutionStatus.EXECUTED_WITH_ERROR.value) {
               executionProgress.increment(1.0);
               continue;
            }

            // Execute the "implied" actions before the element's own action
            ExecutionStatus mergeStatus = MergeActionExecutor
            .executeAll(actions, matlabConnection, null, this.eventSink);

            // Collects the model of every executable action that ran, including one that failed or
            // that stopped executeAll early.
            for (final MergeAction implied : (ArrayList<MergeAction>) actions) {
               if (! ExecutionStatus.NONEXECUTED.equals(implied.getResult().getStatus())) {
                  executedElements.add(implied.getModel());
               }
            }
            this.status = ExecutionStatus.combine(this.status, mergeStatus);
            // The element's own action runs only when its executable actions all stayed below
            // error level. Otherwise it stays NONEXECUTED.
            if (mergeStatus.value < ExecutionStatus.EXECUTED_WITH_ERROR.value) {
               final ExecutionResult result =
                     MergeActionExecutor.executeAction(element.getAction(), matlabConnection, this.eventSink);
               if (! ExecutionStatus.NONEXECUTED.equals(result.getStatus())) {
                  // The returned item comes from the element as a ChangeSet, not from the action's
                  // model as above.
                  executedElements.add(((ChangeSet) element).getItem());
               }
               this.status = ExecutionStatus.combine(this.status, result.getStatus());
            }
            executionProgress.increment(1.0);
         }

         this.eventSink.publish(MergeLogMessage.hierarchyMergeFinished());
      }

      // Logs the status accumulated over this runner's lifetime, not just this call.
      switch (this.status) {
      case EXECUTED_OK:
         logger.info("Merge actions executed succesfully.");
         break;
      case EXECUTED_WITH_WARN:
         logger.warn("There was at least one warning during auto merge.");
         break;
      case EXECUTED_WITH_ERROR:
         logger.error("There was at least one error during auto merge.");
         break;
      case NONEXECUTED:
         logger.info("No merge actions to execute.");
         break;
      default:
         logger.error("Unexpected Merge Action Status.");
         break;
      }
      progress.setValue2(100.0);
      return executedElements;
   }

   /**
    * A node is blocked when it has an unresolved action. Otherwise it is blocked when it conflicts
    * and its action is NONEXECUTED or failed, when it has an indirect conflict, or when its action
    * is a no-op.
    */
   private List extractBlocked(final List elements) {
      final List blocked = new LinkedList();
      for (final Iterator i = elements.iterator(); i.hasNext();) {
         final DiffNode element = (DiffNode) i.next();
         boolean elementblocked = MergeUtils.hasUnresolvedAction(element);
         if (elementblocked == false) {
            elementblocked = element.isConflicting();
            if (elementblocked) {
               final ExecutionStatus status = element.getAction().getResult().getStatus();
               elementblocked = status == ExecutionStatus.NONEXECUTED
                     || status == ExecutionStatus.EXECUTED_WITH_ERROR;
            }
            elementblocked = elementblocked || MergeUtils.hasIndirectConflict(element)
                  || element.getAction() instanceof AbstractNoOpAction;
         }

         if (elementblocked) {
            // Removing through the iterator changes the caller's list safely during the loop.
            i.remove();
            blocked.add(element);
         }
      }
      return blocked;
   }

   /**
    * Drops every node whose action has any status other than NONEXECUTED; all nodes here must have
    * non-null actions.
    */
   private void removeExecuted(final List elements) {
      for (final Iterator i = elements.iterator(); i.hasNext(); ) {
         final DiffNode element = (DiffNode) i.next();
         if (element.getAction().getResult().getStatus() != ExecutionStatus.NONEXECUTED) {
            i.remove();
         }
      }
   }
}
