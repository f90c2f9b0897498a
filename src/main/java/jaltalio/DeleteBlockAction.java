package jaltalio;

import java.io.File;
import java.util.HashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.garravik.product.simmerge.l10n.messages.MessageKey;

/**
 * Action class which deletes a Block in a Simulink model.
 */
public class DeleteBlockAction extends AbstractBlockAction implements MergeActionMarker {
	/** logger for class */
	public static final Logger logger = LoggerFactory.getLogger(DeleteBlockAction.class);

	private final Block block;

	public Block getBlock() {
		return block;
	}

	/**
	 * Constructor.
	 * 
	 * @param diffItem
	 *           the diff item for this action.
	 * @param mergeMdl
	 *           the merge model file
	 * @param targetModel
	 *           the file of the model to alter
	 * @param block
	 *           the Block to delete in the target model.
	 */
	public DeleteBlockAction(DiffItem diffItem, File mergeMdl, File targetModel, Block block) {
		super(diffItem, mergeMdl, targetModel, ActionType.DELETE_FROM_TARGET);

		this.block = block;

		this.name = getDescription();
	}

	@Override
	public void execute(HashMap ctMap, MatlabConnection2 conn, ExecutionMode mode) {
		DeleteBlockUndoEdit undoEdit = null;

		// mark previous result as OUTDATED
		resetState();

		// if block undefined in this model, then error
		if (block == null) {
			result.addStatus(ExecutionStatus.EXECUTED_WITH_ERROR);

			String msg = "Missing block in target model.";
			result.addException(new DeleteActionException(ElementType2.BLOCK, msg));

			return;
		}

		// get target block's complete path name
		String targetItem = ModelUtils.formatBlockPath(getBlockOwner(), block);
		logger.info("Target Block: " + targetItem);

		try {
			ensureConnected(conn);

			// Line points are read before deletion because the block's lines vanish with it.
			if (isUndoRecordingEnabled() && mode == ExecutionMode.FIRST_TIME_EXECUTION)
			{
				String linePoints = readLinePoints(conn, block);
				undoEdit = new DeleteBlockUndoEdit(this, ctMap, linePoints, conn);
			}

			// True when the diff item is a system change; passed to MATLAB so it knows the block
			// goes with a deleted subsystem.
			boolean isDeletedSystem = MergeUtils.isSystemChange(getModel().getDiffItem());

			// Check for an implicitly deleted block
			SystemElement parentSubsystem = (SystemElement) block.getParentElement();
			// Port blocks inside a non-root subsystem also remove the matching line in the parent,
			// so a notice is added.
			if (isDeletedSystem && !ModelUtils.isRootSystem(parentSubsystem) && isRemovableBlock(block)) {
				result.addMessage(
						LocalizedMessages.formatGlobal(MessageKey.subsystem_diff_line_deleted_in_parent_subsystem));
			}

			String[] args = { targetItem, Boolean.toString(isDeletedSystem) };
			conn.callFunction(FieldNames.errorFieldNames, "sm_delete_block", args);

			// Make sure function call was successful
			FileOpener.checkRunResult(conn, "sm_delete_block");

			result.addStatus(ExecutionStatus.EXECUTED_OK);

			// Registered only after success, mirroring the undo-on-success rule.
			if (undoEdit != null) {
				MergeSession.getInstance().getIdTable().addEdit(undoEdit);
			}

		} // MatlabExceptions and RuntimeExceptions
		catch (Exception e) {
			result.addStatus(ExecutionStatus.EXECUTED_WITH_ERROR);
			result.addException(new DeleteActionException(ElementType2.BLOCK, targetItem, e));
		}
	}

	private boolean isRemovableBlock(Block childBlock) {
		return ModelUtils.isEePort(childBlock) || ModelUtils.isOutport(childBlock) || ModelUtils.isEnablePort(childBlock) ||
				ModelUtils.isTriggerPort(childBlock) || ModelUtils.isActionPort(childBlock) ||
				ModelUtils.isResetPort(childBlock);
	}

	public DiffRoot getBlockOwner() {
		return ModelUtils.getOwningSystem((ModelContainer) block);
	}

	/**
	 * @see java.lang.Object#toString
	 */
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append(this.getClass().getSimpleName()).append(": ").append(block.getLabel());
		return sb.toString();
	}

	public String getDescription() {
		SystemElement parentSubsystem = (SystemElement) block.getParentElement();
		BlockPath handle = ModelUtils.resolveSystemPathIX(getBlockOwner(), parentSubsystem);

		String msg = LocalizedMessages.formatGlobal(MessageKey.merge_action_delete_block, block.getLabel(), handle,
				describeScope(handle));
		return stripLineBreaks(msg);
	}

	@Override
	public boolean isComposite() {
		return true;
	}
}
