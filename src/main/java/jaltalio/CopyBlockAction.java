package jaltalio;

import java.io.File;
import java.util.HashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.garravik.product.simmerge.l10n.messages.MessageKey;

/**
 * Copies a block of the contributor into a system of the merged model.
 */
public class CopyBlockAction extends AbstractBlockAction implements MergeActionMarker {

	private static final Logger logger = LoggerFactory.getLogger(CopyBlockAction.class);

	private final Block block;
	private final SystemElement target;
	private BlockPath addedHandle;
	private Key memento;

	public CopyBlockAction(DiffItem diffItem, File sourceFile, File targetFile, Block block, SystemElement target) {
		super(diffItem, sourceFile, targetFile, ActionType.COPY_TO_TARGET);
		this.block = block;
		this.target = target;
		// The description is fixed at construction, from the target's path at that time.
		this.name = describe();
	}

	/**
	 * Calls sm_copy_block(block, targetSystem); MATLAB renames the copy when the name is taken
	 * and returns the name it used.
	 */
	@Override
	public void execute(HashMap ctMap, MatlabConnection2 conn, ExecutionMode mode) {
		// Runs first on every call, since execute can run more than once (see mode).
		resetState();
		DiffRoot sourceRoot = ModelUtils.getOwningSystem(block);
		String source = ModelUtils.formatBlockPath(sourceRoot, block);
		String parent = ModelUtils.formatSystemPath(getTargetRoot(), target);
		logger.info("Contributor Block: " + source + " Target system: " + parent);
		// Anything thrown from here on is recorded as an error of this action rather than passed
		// on.
		try {
			ensureConnected(conn);
			clearTargetElements(conn);
			// MATLAB's outputs are bound to these three names and read back after the call.
			conn.callFunction(new String[] { "retValue", "errorMsg", "newDstBlockName" }, "sm_copy_block",
					new String[] { source, parent });
			FileOpener.checkRunResult(conn, "sm_copy_block");
			// The copy's path starts as the block's place under the target root; MATLAB's name
			// replaces its name when the block was renamed.
			addedHandle = ModelUtils.buildPathIX(getTargetRoot(), block);
			String newName = conn.getString("newDstBlockName");
			// An empty name means the copy kept the contributor block's name.
			if (!newName.isEmpty()) {
				addedHandle.setName(newName);
			}
			// Keyed by the contributor block's path, so that lines copied later can find the
			// renamed copy.
			memento = new LineKey(ModelUtils.resolveBlockPathIX(sourceRoot, block));
			ctMap.put(memento, new LineKey(addedHandle));
			result.addStatus(ExecutionStatus.EXECUTED_OK);
			// Undo is recorded only on the first execution, not when the action is run again.
			if (isUndoRecordingEnabled() && mode == ExecutionMode.FIRST_TIME_EXECUTION) {
				MergeSession.getInstance().getIdTable().addEdit(new AddBlockUndoEdit(this, ctMap, conn));
			}
		} catch (Exception e) {
			result.addStatus(ExecutionStatus.EXECUTED_WITH_ERROR);
			result.addException(new MergeActionException(ElementType2.BLOCK, source, parent, e));
		}
	}

	private DiffRoot getTargetRoot() {
		return ModelUtils.getOwningSystem(target);
	}

	public Block getContributorBlock() {
		return block;
	}

	/** The path of the copy in the merged model; null before the copy is made. */
	public BlockPath getAddedHandle() {
		return addedHandle;
	}

	/** The key under which the copy is recorded in the element map. */
	public Key getMemento() {
		return memento;
	}

	public String describe() {
		BlockPath path = ModelUtils.resolveSystemPathIX(getTargetRoot(), target);
		return stripLineBreaks(LocalizedMessages.formatGlobal(MessageKey.merge_action_copy_block, block.getLabel(), path,
				describeScope(path)));
	}

	@Override
	public boolean isComposite() {
		return true;
	}
}
