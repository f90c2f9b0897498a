/*
 * Runs merge actions over a MATLAB connection and records each outcome on the action's own result
 * object. executeAction runs one action in first-time mode against the session's element states.
 * It turns any exception into an error status that carries a MergeException, and it publishes the
 * action to the event sink whether or not the action succeeded. executeAll runs a list in order,
 * stops at the first error and folds every action's status into one value.
 */
package jaltalio;

import java.util.Iterator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MergeActionExecutor {

   public static final Logger log = LoggerFactory.getLogger(MergeActionExecutor.class);

   public static ExecutionResult executeAction(
         final MergeAction action, final MatlabConnection2 matlabConnection,
         final MergeEventSink eventSink) {
      try {
         log.info("About to merge: " + action.getName());
         action.execute(
               MergeSession.getInstance().getElementStates(),
               matlabConnection, ExecutionMode.FIRST_TIME_EXECUTION);
         log.info("Merged: " + action.getName());
      }
      catch (final Exception failurePretext) {
         // The status and exception are stored before publishAction, so the event record built
         // there reads this error result.
         action.getResult().setStatus(ExecutionStatus.EXECUTED_WITH_ERROR);
         final MergeException failure = MergeException.create(action, failurePretext);
         action.getResult().setException(failure);
      }
      // Reached after success and after failure alike, so every run produces exactly one log
      // record.
      eventSink.publishAction(action, ExecutionMode.FIRST_TIME_EXECUTION);
      return action.getResult();
   }

   public static ExecutionStatus executeAll(final List tasks, final MatlabConnection2 matlabConnection,
            ProgressSink progress, final MergeEventSink eventSink) {
      // A null progress is replaced so the calls below need no checks.
      if (progress == null) {
         progress = new NoOpProgress();
      }
      progress.setTotal(tasks.size());
      progress.setValue2(0.0);
      for (final Iterator i = tasks.iterator(); i.hasNext(); ) {
         final MergeAction task = (MergeAction) i.next();
         final ExecutionStatus status = MergeActionExecutor.executeAction(task, matlabConnection, eventSink).getStatus();
         // Stops at the first failure. The remaining tasks keep whatever status they already had.
         if (ExecutionStatus.EXECUTED_WITH_ERROR.equals(status)) {
            break;
         }
         progress.increment(1.0);
      }
      // Moves progress to the full count even when the loop broke early.
      progress.setValue2(tasks.size());
      ExecutionStatus result = ExecutionStatus.NONEXECUTED;
      // Folds over every task, including ones this call skipped after an error, starting from
      // NONEXECUTED.
      for (final Iterator i = tasks.iterator(); i.hasNext(); ) {
         final MergeAction task = (MergeAction) i.next();
         result = ExecutionStatus.combine(result, task.getResult().getStatus());
      }
      return result;
   }

}
