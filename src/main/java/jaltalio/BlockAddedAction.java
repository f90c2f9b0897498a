/*
 * Describes a block added in Target as an action that, like its siblings, cannot be executed. The
 * constructor stores the block before describe reads it to build the localized message from the
 * block's label, its parent system's path and that path's scope. getBlock exposes the block.
 */
package jaltalio;

import java.io.File;

import com.garravik.product.simmerge.l10n.messages.MessageKey;

public class BlockAddedAction extends AbstractAddedOrDeletedAction
{
    private final BlockElement block;


    public BlockAddedAction(DiffItem parentItem, File targetRoot,
        File contributorRoot, BlockElement block)
    {
        super(parentItem, targetRoot, contributorRoot, ActionType.ADDED_IN_TARGET);
        this.block = block;
        this.name = describe();
    }
    
    public String describe()
    {
        SystemElement parent = (SystemElement) this.block.getParent();
        BlockPath parentPath = ModelUtils.resolveSystemPath(getSourcePort(), parent);
        return removeLineBreaks(LocalizedMessages.formatGlobal(MessageKey.merge_action_target_block_added, 
                this.block.getLabel(), parentPath, describeScope(parentPath)));
    }

    private DiffRoot getSourcePort()
    {
        return getSystemOf(this.block);
    }

    public ModelElement getBlock()
    {
        return this.block;
    }

}
