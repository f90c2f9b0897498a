/*
 * Progress controller for a named operation that logs each outcome before passing it to the base
 * ProgressController. Errors are logged, handled by the base class and then passed to the
 * subclass's handleError; cancel and completion are logged and delegated.
 */
package jaltalio;

import com.garravik.product.simmerge.l10n.messages.MessageKey;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Progress controller base class that logs the outcome
 * of a named operation.
 *
 */
public abstract class OperationProgressController extends ProgressController
{
   // Constants /////////////////////////////////////////////////////////////

   private static final Logger LOG = LoggerFactory.getLogger(OperationProgressController.class);


   // Instance Data //////////////////////////////////////////////////////////

   public final String operationName;


   // Implementation Methods /////////////////////////////////////////////////

   protected abstract void handleError(Throwable ex);

   // ProgressController Overrides ////////////////////////////////////////////

   public OperationProgressController(ProgressDialog dialog, String opName)
   {
      super(dialog);
      operationName = opName;
   }

   @Override
   public void onError(Exception ex)
   {
      // The order is log, then base handling, then handleError, so the subclass runs after the
      // base class has dealt with the error.
      LOG.error(operationName + " operation failed", ex);
      super.onError(ex);
      handleError(ex);
   }

   @Override
   protected String getErrorMessage()
   {
      // Every error shows the same generic message; the details go only to the log.
      return LocalizedMessages.translateGlobal(MessageKey.msg_progressdlg_generic_error_unable_to_complete);
   }

   @Override
   public void onCancel()
   {
      LOG.warn(operationName + " operation cancelled");
      super.onCancel();
   }

   @Override
   public void onComplete()
   {
      LOG.info(operationName + " operation completed successfully");
      super.onComplete();
   }

}
