package jaltalio;

import java.io.File;

import com.garravik.product.simmerge.l10n.messages.MessageKey;

/**
 * A changed element that has no counterpart in the merged model.
 */
public class UpdateMergeAction extends BlockedMergeAction {

	public UpdateMergeAction(DiffItem diffItem, File sourceFile, File targetFile, ModelElement element) {
		super(diffItem, sourceFile, targetFile, ActionType.UPDATE_IN_TARGET, element);
		this.name = stripLineBreaks(LocalizedMessages.formatGlobal(MessageKey.merge_action_blocked_update, element.getName()));
	}
}
