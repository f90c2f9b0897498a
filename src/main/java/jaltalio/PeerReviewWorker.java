/*
 * Error handler for the peer review progress dialog. It logs every failure through the peer review
 * action's logger and shows one generic titled error, without checking the error type or
 * delegating to the inherited handling.
 */
package jaltalio;

import com.garravik.product.simmerge.l10n.messages.MessageKey;

class PeerReviewWorker extends ErrorHandler {
   final ExportPeerReviewAction action;
   PeerReviewWorker(ExportPeerReviewAction paramAction, ProgressDialog paramProgressDialog, String paramString) {
      super(paramProgressDialog, paramString);
      this.action = paramAction;
   }
   @Override
   protected void handleError(Throwable throwable) {
      ExportPeerReviewAction.logger3.error("Error generating peer review file", throwable);
      ErrorDialogs.showTitledError(LocalizedMessages.translateGlobal(MessageKey.peer_review_generation_failed_msg),
            LocalizedMessages.translateGlobal(MessageKey.peer_review_generation_failed_title));
   }
}
