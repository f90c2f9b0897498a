/*
 * Undoable merge action that makes a Target block match its contributor counterpart through the
 * MATLAB function sm_overwrite_block, then records undo data and merges the listed child changes.
 * execute resolves both block paths and checks whether the blocks have the same I/O count. On
 * first execution it snapshots line points for an undo edit. It passes flags derived from the
 * position and rotation or mirror attribute changes. A rename updates the in-memory model and
 * keeps the old annotation info. Any exception turns into an EXECUTED_WITH_ERROR result carrying
 * an OverwriteBlockError.
 */
package jaltalio;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.garravik.product.simmerge.l10n.messages.MessageKey;

/**
 * Merge action that updates a target block with the modifications in the contributor at the same path (the parameters
 * of the target block change to match those of the contributor block).
 */
public class OverwriteBlockAction extends BlockParamsAction
{

    public static final Logger logger = LoggerFactory.getLogger(OverwriteBlockAction.class);

    /**
     * Set by execute and null before the first execution, like contributorBlock.
     */
    private BlockPath targetBlock2;
    private BlockPath contributorBlock;

    /**
     * Mask annotation info from before the rename on first execution. It stays null if no rename
     * happened then.
     */
    private AnnotationInfo savedContext;

    public OverwriteBlockAction(DiffItem parentItem, File targetRoot, File contributorRoot, Block targetBlock,
            Block contributorBlock, List attributes, List children)
    {
        super(parentItem, targetRoot, contributorRoot, ActionType.UPDATE_IN_TARGET, targetBlock, contributorBlock,
              attributes, children);
        this.name = describe();
    }

    @Override
    public void execute(HashMap undoTable, MatlabConnection2 simulink, ExecutionMode mode)
    {
        OverwriteBlockEdit edit = null;
        // markExecuted runs before any step that can throw, so it also happens on runs that fail.
        markExecuted();

        // targetBlock2 is the path of targetBlock and contributorBlock the path of sourceBlock.
        // createContributorUndo relies on contributorBlock being set here.
        targetBlock2 = ModelUtils.resolveBlockPath(getSourceBlock(), targetBlock);
        contributorBlock = ModelUtils.resolveBlockPath(getContributorRoot(), sourceBlock);

        String contributor2Path = ModelUtils.formatSourcePath(targetBlock2);
        String contributorPath = ModelUtils.formatSourcePath(contributorBlock);

        logger.info("Target Block: " + contributor2Path);
        logger.info("Contributor Block: " + contributorPath);

        try
        {
            clearTargetElements(simulink);
            boolean sameIONumber = checkSameIoNumber(simulink, contributor2Path, contributorPath);

            // Line points are read before sm_overwrite_block changes the block. On any mode other
            // than FIRST_TIME_EXECUTION, or with auto-merge off, no undo edit is made.
            if (isAutoMergeEnabled() && mode == ExecutionMode.FIRST_TIME_EXECUTION)
            {
                String linePoints = readLinePoints(simulink, sourceBlock);
                edit = new OverwriteBlockEdit(this, undoTable, linePoints, simulink, sameIONumber);
            }

            // The argument order is target path and contributor path, then "true"/"false" strings
            // for same I/O count, position change and rotation or mirror change.
            String[] names = { contributor2Path, contributorPath, 
                    Boolean.toString(sameIONumber), Boolean.toString(hasPositionChange()), Boolean.toString(hasRotationOrMirrorChange()) };
            simulink.callFunction(new String[] { "retValue", "errorMsg", "newDstBlockName" }, "sm_overwrite_block", names);

            FileOpener.checkRunResult(simulink, "sm_overwrite_block");

            String newBlockName = simulink.getString("newDstBlockName");

            // When the name MATLAB reports differs from the contributor block's name, the result
            // becomes a warning. Its message names the target, the contributor, the resolved
            // target path and the new name.
            if (!newBlockName.equals(sourceBlock.getName()))
            {
                result.setStatus(ExecutionStatus.EXECUTED_WITH_WARN);
                result.setName(LocalizedMessages.formatGlobal(MessageKey.msg_warn_cyclic_name_dependency,
                                                               targetBlock.getName(), sourceBlock.getName(),
                                                               targetBlock2.getName(), newBlockName));
            }
            else
            {
                result.setStatus(ExecutionStatus.EXECUTED_OK);
            }

            // Only a rename changes the in-memory model. The annotation info is saved only on
            // first execution, so later runs keep the value from the first one.
            if (!targetBlock.getName().equals(sourceBlock.getName()))
            {
                if (mode == ExecutionMode.FIRST_TIME_EXECUTION)
                {
                    this.savedContext = targetBlock.getMask().getAnnotationInfo();
                }
                applyBlockName(targetBlock, newBlockName, targetBlock2);
            }

            // Maps the contributor block's LineKey to a LineKey of the target's resolved parent
            // path, the kind of entry BaseMergeAction.resolveUndoBlock reads.
            undoTable.put(createContributorUndo(), createTargetUndo());
            String notMerged = mergeChildren(simulink, false);
            // Unmerged child parameters add a warning only if none was set already, so the
            // name-mismatch message above takes precedence.
            if (!notMerged.isEmpty() && result.getStatus() != ExecutionStatus.EXECUTED_WITH_WARN)
            {
                result.setStatus(ExecutionStatus.EXECUTED_WITH_WARN);
                result.setName(LocalizedMessages.formatGlobal(MessageKey.msg_params_not_merged, notMerged));
            }

            // The undo edit is registered only after every step has succeeded, so an exception
            // skips this.
            if (edit != null)
            {
                MergeSession.getInstance().getIdTable().addEdit(edit);
            }
        }
        catch (Exception ex)
        {
            // The error keeps both formatted paths and the cause, and it replaces any warning
            // status set earlier.
            result.setStatus(ExecutionStatus.EXECUTED_WITH_ERROR);
            result.setException(new OverwriteBlockError(ElementType2.BLOCK, contributor2Path, contributorPath, ex));
        }

    }

    /**
     * True only when a "Position" attribute change exists and is not unchanged.
     */
    private boolean hasPositionChange()
    {
        AttributeChange positionAttribute = findAttribute("Position");
        if(positionAttribute != null)
        {
            if (!positionAttribute.isUnchanged())
            {
                return true;
            }
        }
        return false;
    }

    /**
     * True when either "BlockRotation" or "BlockMirror" is present and changed.
     */
    private boolean hasRotationOrMirrorChange()
    {
        AttributeChange rotationAttribute = findAttribute("BlockRotation");
        AttributeChange mirrorAttribute = findAttribute("BlockMirror");
        
        if (rotationAttribute != null && !rotationAttribute.isUnchanged())
        {
            return true;
        }
        else if (mirrorAttribute != null && !mirrorAttribute.isUnchanged())
        {
            return true;
        }
        
        return false;
    }

    
    /**
     * A linear search for the first AttributeChange with exactly this name, which returns null
     * when there is none. Every entry of attributes must be an AttributeChange, or the cast fails.
     */
    private AttributeChange findAttribute(String name)
    {
        Iterator<Object> iterator = attributes.iterator();
        while(iterator.hasNext())
        {
            AttributeChange attribute = (AttributeChange)iterator.next();            
            if (name.equals(attribute.getName()))
            {
                return attribute;
            }
        }
        
        return null;
    }
    
    /**
     * Calls sm_same_io_number on both paths and returns true only when its first output is exactly
     * "1".
     */
    protected boolean checkSameIoNumber(MatlabConnection2 simulink, String contributor2Path, String contributorPath) 
    {
        String functionName = "sm_same_io_number";
        String outputArgument = "sm_sameIONumber_var";
        String outputArgument2 = "sm_message_var";
        
        String [] inputArguments = {contributor2Path, contributorPath};
        String [] outputArguments = {outputArgument, outputArgument2};
        simulink.callFunction(outputArguments, functionName, inputArguments);
        
        return simulink.getString(outputArgument).equals("1");
    }

    /**
     * Builds the target side of the undo entry from the path of the target's parent system,
     * resolved with the target through the session's pending map.
     */
    private Key createTargetUndo()
    {
        Key undo;
        SystemElement targetRoot = (SystemElement) targetBlock.getParent();
        BlockPath childPath = ModelUtils.buildPath(getSourceBlock(), targetRoot);
        BlockPath mapped2 = MergeSession.getInstance().getPending().resolve(childPath, targetBlock);
        undo = new LineKey(mapped2);
        return undo;
    }

    /**
     * Uses the path set by execute, so it is only meaningful after execute has resolved it.
     */
    private Key createContributorUndo()
    {
        return new LineKey(contributorBlock);
    }

    /** The model root that holds the block whose copy overwrites the target block. */
    private DiffRoot getContributorRoot()
    {
        return wrapElement(sourceBlock);
    }

    @Override
    public String toString()
    {
        return this.getClass().getSimpleName() + ": " + targetBlock.getLabel();
    }

    /**
     * The message arguments are the target label, the contributor label, the path of the target's
     * parent system and its scope.
     */
    public String describe()
    {
        SystemElement parent = (SystemElement) targetBlock.getParent();
        BlockPath path = ModelUtils.resolveSystemPath(getSourceBlock(), parent);
        return removeLineBreaks(LocalizedMessages.formatGlobal(MessageKey.merge_action_overwrite_block,
            targetBlock.getLabel(), sourceBlock.getLabel(), path, describeScope(path)));
    }

    public String getContributorName()
    {
        return sourceBlock.getName();
    }

    public BlockElement getTarget()
    {
        return targetBlock;
    }

    public BlockElement getContributor()
    {
        return sourceBlock;
    }

    public BlockPath getTargetBlock2()
    {
        return targetBlock2;
    }

    public AnnotationInfo getSavedContext()
    {
        return savedContext;
    }

}
