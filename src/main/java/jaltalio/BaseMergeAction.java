/*
 * Shared helpers for undoable merge actions that work on MATLAB through a MatlabConnection2. They
 * find an undo block path from the undo table, rename a block in the in-memory model, read 'Port'
 * attributes, set a line's layout and snapshot line points through the session's helper model
 * before a change. They also give annotation types a display name. The two direct MATLAB function
 * calls report failure through a "retValue" of "0". The attribute and line-point readers log and
 * return null on failure, while setLineLayout throws.
 */
package jaltalio;

import java.io.File;
import java.nio.charset.Charset;
import java.util.HashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Abstract base class for merge actions that read port attributes, set line layouts and read line points for undoing.
 */
public abstract class BaseMergeAction extends MergeAction2
{
    private final static Logger logger = LoggerFactory.getLogger(BaseMergeAction.class);

    public BaseMergeAction(DiffItem parentItem, File targetRoot, File contributorRoot, ActionType actionType)
    {
        super(parentItem, targetRoot, contributorRoot, actionType);
    }

    /**
     * Looks in the undo table (LineKey to LineKey, as OverwriteBlockAction.execute fills it) using
     * a LineKey of the target's path, and returns the stored value's key. Without an entry it
     * falls back to the path of a merged block found for the target, and returns null when neither
     * exists.
     */
    protected BlockPath resolveUndoBlock(Block target, HashMap undoTable)
    {
        BlockPath targetPath = ModelUtils.resolveBlockPath(this.getSystemOf(target), target);
        LineKey match = (LineKey) undoTable.get(new LineKey(targetPath));
        if (match != null)
        {
            return match.getKey();
        }
        BlockElement siblingMerged = MergeUtils.findMergedBlock(target);
        if (siblingMerged != null)
        {
            return ModelUtils.buildPath(getSystemOf(siblingMerged), siblingMerged);
        }
        return null;
    }

    /**
     * Updates the in-memory model after a rename. The mask takes the new name as a name
     * expression, and a referenced block, when present, takes it in its settings as a port
     * expression.
     */
    public static void applyBlockName(BlockElement target, String newBlockName, BlockPath sourceExpanded)
    {
        target.getMask().setValue(ExpressionValue.fromName(newBlockName));
        if (target.getReferencedBlock() != null)
        {
            target.getReferencedBlock().getSettings().setValue(ExpressionValue.fromPort(newBlockName));
        }
    }

    /**
     * All block actions can be undone.
     */
    @Override
    public boolean isUndoable()
    {
        return true;
    }

    /**
     * Resolves the block's path within targetRoot and reads its 'Port' parameter from the model
     * named by targetRoot, in the block's charset.
     */
    protected String readPortAttribute(MatlabConnection2 simulink,
                                       DiffRoot targetRoot, BlockElement target)
    {
        BlockPath targetPath = ModelUtils.resolveBlockPath(targetRoot, target);
        String name = readAttribute(simulink, targetRoot.getName(), targetPath, target.getCharset());
        return name;
    }

    protected String readAttribute(MatlabConnection2 simulink,
                                   String modelName, BlockPath targetPath, Charset charset)
    {
        String result = null;
        try
        {
            result = FileOpener.readPortParam(simulink, modelName, targetPath, charset);
        }
        catch (MatlabException ex)
        {
            // A MatlabException is logged and becomes a null result, so callers must handle null.
            logger.error("Could not get 'Port' attribute for block.", ex);
        }
        return result;
    }

    /**
     * Same as readAttribute, but for a Data or Event element, which is addressed by the element
     * itself rather than by a block path.
     */
    protected String readDataAttribute(MatlabConnection2 simulink,
                                       String modelName, GroupedElement element)
    {
        String result = null;
        try
        {
            result = FileOpener.readPortOf(simulink, modelName, element);
        }
        catch (MatlabException ex)
        {
            logger.error("Could not get 'Port' attribute for Data/Event object.", ex);
        }
        return result;
    }

    /**
     * Runs sm_set_line_layout with the line's path, the layout target, its model and the
     * contributor line's path. A "retValue" of "0" throws LineLayoutException with the "msg"
     * output as detail. Otherwise "msg" holds the line's Simulink id, which is returned.
     */
    protected String setLineLayout(MatlabConnection2 simulink,
                                   String lineSlPath,
                                   String layoutTarget,
                                   String layoutTargetModel,
                                   String lineContributorPath) throws LineLayoutException
    {
        String functionName = "sm_set_line_layout";
        String retValue = "retValue";
        String msg = "msg";
        String[] args = { lineSlPath, layoutTarget, layoutTargetModel,
                lineContributorPath };
        simulink.callFunction(FieldNames.retValueMsg, functionName, args);
        String ret = simulink.getString(retValue);
        String lineSimulinkIdStr = simulink.getString(msg);
        if (ret.equals("0"))
        {
            throw new LineLayoutException(functionName, lineSimulinkIdStr);
        }
        else
        {
            return lineSimulinkIdStr;
        }
    }

    /**
     * Captures the target block's line points through the session's undo helper model, creating
     * that model on first use. OverwriteBlockAction.execute calls it before sm_overwrite_block
     * changes the block.
     */
    protected String readLinePoints(MatlabConnection2 simulink, Block target)
    {
        FileReviewSource fileAccess = MergeSession.getInstance().getTypedModel();
        MergeUndoManager undoManager = MergeSession.getInstance().getIdTable();

        if (!undoManager.hasHelperModel())
        {
            undoManager.createHelperModel(simulink, fileAccess);
        }
        // This holds the reference from before any re-creation below, and is fetched again
        // after a re-creation.
        BlockCopier undoHelper = undoManager.getHelperModel();
        // failsafe
        if (!undoHelper.existsIn(simulink))
        {
            // When the helper model is no longer loaded in MATLAB, all recorded undo edits are
            // discarded before a new helper model is created and fetched.
            undoManager.discardAllEdits();
            String msg = "Undo Manager: discarding all edits. " +
                "Model is not loaded.";
            logger.warn(msg);
            undoManager.createHelperModel(simulink, fileAccess);
            undoHelper = undoManager.getHelperModel();
        }
        String linePoints = undoHelper.copyBlock(getSystemOf(target), target,
                simulink);
        return linePoints;
    }

    /**
     * Asks sm_get_simple_line_points for a line's points in the given model. It returns null for a
     * "retValue" of "0" (logging errorMsg), for an empty points string and for any exception, so
     * null means there is no usable undo data.
     */
    protected String getSimpleLinePoints(String handleId, String modelName,
            MatlabConnection2 simulink)
    {
        try
        {
            String functionName = "sm_get_simple_line_points";
            String[] out = { "retValue", "errorMsg", "line_points_str" };
            String[] args = { handleId, modelName };
            simulink.callFunction(out, functionName, args);
            String ret = simulink.getString("retValue");
            if (ret.equals("0"))
            {
                String detail = simulink.getString("errorMsg");
                String msg = "Could not get line data for undoing. Detail: " + detail;
                logger.warn(msg);
                return null;
            }
            else
            {
                String linePoints = simulink.getString("line_points_str");
                return linePoints.isEmpty() ? null : linePoints;
            }
        }
        catch (Exception ex)
        {
            String msg = "Could not get line data for undoing.";
            logger.warn(msg, ex);
            return null;
        }
    }

    /**
     * Maps the annotation type to a display name with the quotes included, so AREA gives 'Area'.
     * Any type other than TEXT, AREA or IMAGE falls back to 'Note' and is logged as an error.
     */
    protected String annotationTypeName(Annotation annotation)
    {
        String retMessage = null;
        AnnotationType mapType = annotation.getType();
        switch (mapType)
        {
        case TEXT:
            retMessage = "\'Note\'";
            break;
        case AREA:
            retMessage = "\'Area\'";
            break;
        case IMAGE:
            retMessage = "\'Image\'";
            break;
        default:
            retMessage = "\'Note\'";
            logger.error("Defaulting to 'Note'. Unexpected annotation type: " +
                mapType);
        }
        return retMessage;
    }

}
