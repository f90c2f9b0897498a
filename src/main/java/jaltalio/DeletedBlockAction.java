/*
 * Describes a block that was deleted in the target. The message combines the block label, the path
 * of its parent system and a scope description.
 */
package jaltalio;

import java.io.File;

import com.garravik.product.simmerge.l10n.messages.MessageKey;

/**
 * Merge action for a block deleted in the target
 */
public class DeletedBlockAction extends AbstractAddedOrDeletedAction {
	private final Block element;

	public DeletedBlockAction(DiffItem item, File sourceFile,
			File targetFile, Block element) {
		super(item, sourceFile, targetFile, ActionType.DELETED_IN_TARGET);
		this.element = element;
		// The message is built after element is set, because buildMessage reads it.
		this.name = buildMessage();
	}

	public String buildMessage() {
		// find system
		SystemElement parent = (SystemElement) element.getParent();
		// The parent is cast to SystemElement before this call, so the block must sit inside a
		// system.
		BlockPath blockPath = ModelUtils.resolveSystemPath(getSourceBlockPath(),
				parent);
		return stripLineBreaks(LocalizedMessages
				.formatGlobal(MessageKey.merge_action_target_block_deleted,
						element.getLabel(), blockPath, describeScope(blockPath)));
	}

	private DiffRoot getSourceBlockPath() {
		return wrapElement(element);
	}

	public Block getBlock() {
		return element;
	}
}
