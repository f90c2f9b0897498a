/*
 * Turns failures reported to the export progress dialog into error dialogs. FileWrapperAlt and
 * FileWrapper errors get a detailed message naming the resources directory the throwable carries;
 * everything else falls back to the inherited ErrorHandler handling.
 */
package jaltalio;

import com.garravik.component.l10n.messages.ComponentMessageKey;
import com.garravik.module.util.FileUtil;
import com.garravik.product.simmerge.l10n.messages.MessageKey;

class ExportErrorHandler extends ErrorHandler {
   final ExportHilitedModelsAction action;
   ExportErrorHandler(ExportHilitedModelsAction paramAction, ProgressDialog paramProgressDialog, String paramString) {
      super(paramProgressDialog, paramString);
      this.action = paramAction;
   }
   @Override
   protected void handleError(Throwable throwable) {
      // FileWrapperAlt is tested first, so a throwable that is an instance of both types gets the
      // unable-to-delete message rather than the unable-to-create one.
      if (throwable instanceof FileWrapperAlt) {
         ErrorDialogs.showDetailedError(
            LocalizedMessages.translateGlobal(MessageKey.msg_detailed_unable_to_delete_resources),
            LocalizedMessages.translateGlobal(ComponentMessageKey.error),
            LocalizedMessages.formatGlobal(MessageKey.resources_directory,
               FileUtil.toPathString(((FileWrapperAlt)throwable).getFile()))
         );
      } else if (throwable instanceof FileWrapper) {
         ErrorDialogs.showDetailedError(
            LocalizedMessages.translateGlobal(MessageKey.msg_detailed_unable_to_create_resources),
            LocalizedMessages.translateGlobal(ComponentMessageKey.error),
            LocalizedMessages.formatGlobal(MessageKey.resources_directory,
               FileUtil.toPathString(((FileWrapper)throwable).getFile()))
         );
      } else {
         super.handleError(throwable);
      }
   }
}
