/*
 * A fixed log entry for one action's outcome. At construction it copies the action name, the
 * detail message, the date and the status from an ExecutionResult, and it holds the diff node only
 * weakly. messageOf picks the detail text by status: the raw description on success, the result
 * name on a warning, and a description of the exception on an error. A MergeException becomes a
 * localized message built from element-type and action-kind codes, with the cause text added when
 * there is one.
 */
package jaltalio;

import java.lang.ref.WeakReference;
import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MergeEventRecord implements MergeLogEntry {

   public static final Logger log = LoggerFactory.getLogger(MergeEventRecord.class);

   /**
    * Weak, so a log entry does not keep its diff node alive. getElement can return null once the
    * node is collected.
    */
   private final WeakReference elementRef;
   private final String actionName;
   private final String message;
   private final Date date;
   private final ExecutionMode trigger;
   private final ExecutionStatus status;

   public MergeEventRecord(final MergeAction action, final ExecutionMode trigger) {
      // Uses the node behind the action's model and the action's current result.
      this(action.getModel().getNode(), action, action.getResult(), trigger);
   }

   public MergeEventRecord(final MergeEdit result, final ExecutionMode trigger) {
      // For REDO this reads the target action's current result; for other triggers it reads the
      // status the edit stored.
      this(result.getTargetElement().getNode(), result.getTarget(),
            trigger == ExecutionMode.REDO
            ? result.getTarget().getResult()
            : result.getStatus(),
            trigger);
   }

   protected MergeEventRecord(final DiffNode element, final MergeAction action,
         final ExecutionResult result, final ExecutionMode trigger) {
      this.elementRef = new WeakReference(element);
      this.actionName = action.getName();
      this.message = messageOf(result);
      this.trigger = trigger;
      // A null result leaves the date and status null; messageOf has already returned null for it.
      if (result == null) {
         this.date = null;
         this.status = null;
      }
      else {
         this.date = dateOf(result);
         this.status = result.getStatus();
      }
   }

   public DiffNode getElement() {
      return (DiffNode) this.elementRef.get();
   }

   @Override
   public String getText() {
      return this.actionName;
   }

   @Override
   public String getDetail() {
      return this.message;
   }

   @Override
   public Date getDate() {
      return this.date;
   }

   @Override
   public MergeLogType getType() {
      // Any ExecutionMode other than these three yields null.
      switch (this.trigger) {
      case UNDO:
         return MergeLogType.UNDO;
      case REDO:
         return MergeLogType.REDO;
      case FIRST_TIME_EXECUTION:
         return MergeLogType.MERGE;
      default:
         return null;
      }
   }

   public ExecutionStatus getStatus() {
      return this.status;
   }

   public static Date dateOf(final ExecutionResult result) {
      if (result != null) {
         return result.getExecutionDate();
      }
      return null;
   }

   public static String messageOf(final ExecutionResult result) {
      if (result != null && result.getStatus() != null) {
         // A NONEXECUTED or unmatched status gives no detail text.
         switch (result.getStatus()) {
         case EXECUTED_OK:
            return result.getRawDescription();
         case EXECUTED_WITH_WARN:
            return result.getName();
         case EXECUTED_WITH_ERROR:
            return describeException(result.getException());
         default:
            break;
         }
      }
      return null;
   }

   private static String describeException(final Exception error) {
      // An exception of any other class is logged and described as an empty string.
      if (error instanceof MergeException) {
         return describeMergeError((MergeException) error);
      }
      else if (error instanceof UndoFailedException) {
         return ((UndoFailedException) error).getText();
      }
      else if (error instanceof RedoFailedException) {
         return ((RedoFailedException) error).getText();
      }
      else {
         log.error("Unexpected exception class: " + error.getClass().getSimpleName());
         return "";
      }
   }

   private static String describeMergeError(final MergeException error) {
      String elementTypeCode;
      // The element-type and action-kind codes are passed as arguments to a localized template.
      // Unknown element types become "unknown".
      switch (error.getElementType()) {
      case BLOCK:
         elementTypeCode = "block";
         break;
      case LINE:
         elementTypeCode = "line";
         break;
      case ANNOTATION:
         elementTypeCode = "annotation";
         break;
      case TRANSITION:
         elementTypeCode = "transition";
         break;
      case STATEFLOW_ELEMENT:
         elementTypeCode = "sf_object";
         break;
      default:
         elementTypeCode = "unknown";
      }

      String mergeActionCode;
      switch (error.getKind()) {
      case COPY:
         mergeActionCode = "copying";
         break;
      case DELETE:
         mergeActionCode = "deleting";
         break;
      case OVERWRITE:
         mergeActionCode = "overwriting";
         break;
      case PARAMS_UPDATE:
         mergeActionCode = "updating_params";
         break;
      default:
         // An unknown kind is logged and falls back to "merging", so a message is still produced.
         log.warn("Unexpected kind of merge action: " + error.getKind());
         mergeActionCode = "merging";
         break;
      }

      final String cause = describeCause(error);
      String result;
      if (cause != null) {
         // Newlines and tabs become spaces so the detail stays on one line; for example,
         // "bad\tvalue\nhere" becomes "bad value here".
         final String rawCause = cause.replaceAll("\\n", " ").replaceAll("\\t", " ");
         result = LocalizedMessages.formatGlobal(
               com.garravik.product.simmerge.l10n.messages.ComplexMessageKey.merge_action_error_msg_plus_cause,
               mergeActionCode, elementTypeCode, rawCause);
      }
      else {
         result = LocalizedMessages.formatGlobal(
               com.garravik.product.simmerge.l10n.messages.ComplexMessageKey.merge_action_error_msg,
               mergeActionCode, elementTypeCode);
      }
      return result;
   }

   private static String describeCause(final Exception exception) {
      // Looks only at the direct cause. A value mismatch is formatted with both values, undo data
      // gives its own text, and MergeException2 gives a fixed localized message. Any other cause
      // gives its message, which may be null and then selects the template without a cause.
      final Throwable cause = exception.getCause();
      String result;
      if (cause != null) {
         if (cause instanceof ValueMismatchException) {
            final ValueMismatchException equalsMismatch = (ValueMismatchException) cause;
            result = LocalizedMessages.formatGlobal(
                  com.garravik.product.simmerge.l10n.messages.ComplexMessageKey.merge_action_exception_cause,
                  equalsMismatch.getFirstValue(), equalsMismatch.getSecondValue());
         }
         else if (cause instanceof UndoDataException) {
            final UndoDataException uex = (UndoDataException) cause;
            result = uex.getUndoErrorText();
         }
         else if (cause instanceof MergeException2) {
            result = LocalizedMessages.translateGlobal(
                  com.garravik.product.simmerge.l10n.messages.MessageKey.merge_action_unsupported_area_annotation);
         }
         else {
            result = cause.getMessage();
         }
      }
      else {
         result = null;
      }
      return result;
   }
}
