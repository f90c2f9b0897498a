/*
 * Base for merge actions that report a block or annotation added or deleted in Target and cannot
 * themselves be run. Every such action reports itself as unselected, not undoable and faulted, and
 * execute logs a localized error and throws instead of changing the model.
 */
package jaltalio;

import java.io.File;
import java.util.HashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.garravik.product.simmerge.l10n.messages.MessageKey;

/**
 * Base class for merge actions synchronising additions or deletions in Target.
 */
public abstract class AbstractAddedOrDeletedAction extends MergeAction2
{
    public static final Logger logger = LoggerFactory.getLogger(AbstractAddedOrDeletedAction.class);

    public AbstractAddedOrDeletedAction(DiffItem parent, File targetRoot, File contributorRoot, ActionType type)
    {
        super(parent, targetRoot, contributorRoot, type);
    }

    @Override
    public boolean isUndoable()
    {
        return false;
    }
    
    /**
     * Callers that execute one of these actions anyway get an UnsupportedOperationException
     * carrying the same localized text that was logged.
     */
    @Override
    public void execute(HashMap undoTable, MatlabConnection2 simulink, ExecutionMode mode) 
    {
        String msg = LocalizedMessages.translateGlobal(MessageKey.tc_merge_action_execution_error);
        logger.error(msg);
        throw new UnsupportedOperationException(msg);
    }
    
    /**
     * Always returns false; these actions are never selected.
     */
    @Override
    public boolean isSelected()
    {
    	return false;
    }
    
    @Override
    public boolean isFaulted()
    {
    	return true;
    }

}
