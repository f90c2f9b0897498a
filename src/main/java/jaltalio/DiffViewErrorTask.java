/*
 * Error handler for a diff that cannot be viewed; its default dialog has error severity and a
 * localized unable-to-view-diff title.
 */
package jaltalio;

import com.garravik.product.simmerge.l10n.messages.MessageKey;

class DiffViewErrorTask extends ErrorHandler
{

	final MergeFrame owner;

	DiffViewErrorTask(MergeFrame owner, ProgressDialog dialog, String message)
	{
		super(dialog, message);
		this.owner = owner;
	}

	@Override
	protected ErrorDialogs defaultErrorDialog()
	{
		return ErrorDialogs.createWithTitle(
			MessageSeverity.ERROR,
			null,
			LocalizedMessages.translateGlobal(MessageKey.title_dlg_unable_to_view_diff)
		);
	}
}
