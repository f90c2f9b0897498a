package jaltalio;

import java.io.File;

import com.garravik.product.simmerge.l10n.messages.MessageKey;

/**
 * An added element whose parent is missing from the merged model.
 */
public class CopyMergeAction extends BlockedMergeAction {

	public CopyMergeAction(DiffItem diffItem, File sourceFile, File targetFile, ModelElement element) {
		super(diffItem, sourceFile, targetFile, ActionType.COPY_TO_TARGET, element);
		// The description is built once, from the element's name at construction.
		this.name = stripLineBreaks(LocalizedMessages.formatGlobal(MessageKey.merge_action_blocked_copy, element.getName()));
	}
}
