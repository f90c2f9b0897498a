package jaltalio;

import java.util.HashMap;

import com.garravik.product.simmerge.l10n.messages.MessageKey;

/**
 * Undo edit for a Block deleted in the Target model.
 */
public class DeleteBlockUndoEdit extends MergeEdit {
	private final String blockPath;

	public DeleteBlockUndoEdit(DeleteBlockAction srcAction, HashMap ctMap, String blockPath,
			MatlabConnection2 conn)
	{
		super(conn, ctMap, srcAction);
		this.blockPath = blockPath;
	}

	/** @see javax.swing.undo.CompoundEdit#undo */
	@Override
	public void undo() {
		super.undo();

		showTargetBeforeChange();

		DeleteBlockAction target = (DeleteBlockAction) this.target;

		// undo action to be performed
		try {
			// check that helper model exists; if not then throw an
			// exception
			if (!getContext().getHelperModel().existsIn(engine)) {
				String msg = LocalizedMessages.formatGlobal(MessageKey.unable_to_undo_merge_action) + target.getName()
						+ LocalizedMessages.formatGlobal(MessageKey.undo_data_was_lost);
				throw new UndoFailedException(msg);
			}

			// retrieve destination parent subsystem's path
			SystemElement parentSubsystem = (SystemElement) target.getBlock().getParentElement();
			String blockParent = ModelUtils.formatSystemPath(target.getBlockOwner(), parentSubsystem);

			// check that the model is loaded and open; if not then reload it
			MergeUtils.applyOpenSystemPrecondition(engine, target.getSourceFile());

			// port name argument; empty unless the deleted block is an Inport
			String inportName = "''";
			Block block = target.getBlock();
			if (block instanceof Inport) {
				String paso = ((Inport) block).getPortReference().getName();
				inportName = ModelUtils.quotePathString(paso);
			}

			// sm_restore_block(blockPath, blockParent, inportName)
			String[] args = { blockPath, blockParent, inportName };
			engine.callFunction(FieldNames.errorFieldNames, "sm_restore_block", args);

			// Make sure function call was successful
			FileOpener.checkRunResult(engine, "sm_restore_block");
			status.addStatus(ExecutionStatus.EXECUTED_OK);

			// Restoring a port may shift port numbers of related blocks, so the user is warned.
			if (ModelUtils.isPortOrOutport(target.getBlock()) && hasRelatedChild((MergeAction2) target)) {
				status.addMessage(LocalizedMessages.formatGlobal(MessageKey.potential_port_number_change));
			}

		} catch (Exception e) {
			UndoFailedException undoE = new UndoFailedException(
					LocalizedMessages.formatGlobal(MessageKey.unable_to_undo_merge_action) + target.getName(), e);
			status.addStatus(ExecutionStatus.EXECUTED_WITH_ERROR);
			status.addException(undoE);
			throw undoE;
		}

		showElement(target);
	}
}
