/*
 * Error handler for a failed reclassification; its default dialog reports an error-severity,
 * localized reclassification-failed message and sets no separate title.
 */
package jaltalio;

import com.garravik.product.simmerge.l10n.messages.MessageKey;

class ReclassifyErrorTask extends ErrorHandler
{

	final MergeFrame owner;

	ReclassifyErrorTask(MergeFrame owner, ProgressDialog dialog, String message)
	{
		super(dialog, message);
		this.owner = owner;
	}

	@Override
	protected ErrorDialogs defaultErrorDialog()
	{
		return ErrorDialogs.create(MessageSeverity.ERROR, LocalizedMessages.translateGlobal(MessageKey.msg_dlg_reclassification_failed));
	}
}
