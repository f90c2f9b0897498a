/*
 * Error handler for the break-links progress dialog. Its progress message and its default error
 * dialog, shown with ERROR severity, both come from localized global messages about being unable
 * to break links.
 */
package jaltalio;

import com.garravik.product.simmerge.l10n.messages.MessageKey;

class BreakLinksErrorHandler extends ErrorHandler {

	final FileReviewSource source;

	BreakLinksErrorHandler(FileReviewSource s, ProgressDialog progressDialog, String opName) {
		super(progressDialog, opName);
		source = s;
	}

	@Override
	protected String getErrorMessage() {
		return LocalizedMessages.translateGlobal(MessageKey.msg_progressdlg_generic_unable_to_break_links);
	}

	@Override
	protected ErrorDialogs defaultErrorDialog() {
		return ErrorDialogs.create(MessageSeverity.ERROR,
				LocalizedMessages.translateGlobal(MessageKey.msg_dlg_generic_unable_to_break_links),
				LocalizedMessages.translateGlobal(MessageKey.title_dlg_unable_to_break_links));

	}

}
