/*
 * Describes a block whose parameters were updated in the target. The message uses the source
 * block's label and the path of its parent system. The target block is kept only so callers can
 * read it.
 */
package jaltalio;

import java.io.File;

import com.garravik.product.simmerge.l10n.messages.MessageKey;

/**
 * Merge action for a block whose parameters were updated in the target
 */
public class UpdatedBlockAction extends AbstractAddedOrDeletedAction {

	private final Block sourceElement;
	/**
	 * Read only through getTargetElement; it is not used in the message.
	 */
	private final Block targetElement;

	public UpdatedBlockAction(DiffItem item, File sourceFile,
			File targetFile, Block sourceElement, Block targetElement) {
		super(item, sourceFile, targetFile, ActionType.UPDATED_IN_TARGET);
		this.sourceElement = sourceElement;
		this.targetElement = targetElement;
		// Both blocks are assigned before buildMessage runs, because it reads sourceElement.
		this.name = buildMessage();
	}

	public String buildMessage() {
		// find system
		SystemElement parent = (SystemElement) sourceElement.getParent();
		BlockPath blockPath = ModelUtils.resolveSystemPath(getSourceBlockPath(),
				parent);
		return stripLineBreaks(LocalizedMessages.formatGlobal(
				MessageKey.merge_action_target_block_params_updated,
				sourceElement.getLabel(), blockPath, describeScope(blockPath)));
	}

	private DiffRoot getSourceBlockPath() {
		return wrapElement(sourceElement);
	}

	public Block getTargetElement() {
		return targetElement;
	}
}
