/*
 * Error handler for the snapshot progress dialog. It turns the two file-wrapping exception types
 * into localized error dialogs naming the resources directory, and leaves every other error to
 * ErrorHandler.
 */
package jaltalio;

import com.garravik.component.l10n.messages.CommonMessageKey;
import com.garravik.module.util.FileUtil;
import com.garravik.product.simmerge.l10n.messages.MessageKey;

class ResourceErrorHandler extends ErrorHandler {
	final GenerateSnapshotAction	outer;
	
	
	ResourceErrorHandler(GenerateSnapshotAction act, ProgressDialog owner, String operation) {
		super(owner, operation);
	
		outer	= act;
	}

	@Override
	protected void handleError(Throwable caught) {
		// FileWrapperAlt is tested first, so an exception that is both types gets the
		// unable-to-delete message. The detail line formats the wrapped file's path into the
		// resources_directory message.
		if (caught instanceof FileWrapperAlt) {
			ErrorDialogs.showError(
					LocalizedMessages.translateGlobal(MessageKey.msg_detailed_unable_to_delete_resources), 
					LocalizedMessages.translateGlobal(CommonMessageKey.error),
					LocalizedMessages.formatGlobal(MessageKey.resources_directory, 
							FileUtil.pathOf(((FileWrapperAlt)caught).getFile())));
		} else if (caught instanceof FileWrapper) {
			ErrorDialogs.showError(
					LocalizedMessages.translateGlobal(MessageKey.msg_detailed_unable_to_create_resources), 
					LocalizedMessages.translateGlobal(CommonMessageKey.error),
					LocalizedMessages.formatGlobal(MessageKey.resources_directory,
							FileUtil.pathOf(((FileWrapper)caught).getFile())));
		} else {
			// Any other throwable gets the base class's handling.
			super.handleError(caught);
		}
	}
}
