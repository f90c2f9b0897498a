package jaltalio;

import java.io.File;

/**
 * Base class for actions which have no merge effect.
 */
public abstract class AbstractNoOpAction extends MergeAction2
{
    /**
     * Reports itself as undoable; since it changes nothing, there is nothing to revert.
     */
    public AbstractNoOpAction(DiffItem parentItem, File targetRoot, File contributorRoot, ActionType scope)
    {
        super(parentItem, targetRoot, contributorRoot, scope);
    }

    @Override
    public boolean isUndoable()
    {
        return true;
    }
    
}
