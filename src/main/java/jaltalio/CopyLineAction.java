package jaltalio;

import java.io.File;
import java.util.HashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.garravik.product.simmerge.l10n.messages.MessageKey;

/**
 * Copies a line of the contributor into a system of the merged model, between the blocks of the
 * same names, and gives it the contributor's layout.
 */
public class CopyLineAction extends BaseMergeAction {

	private static final Logger logger = LoggerFactory.getLogger(CopyLineAction.class);

	private final ContainerElement line;
	private final SystemElement target;
	private Key memento;

	public CopyLineAction(DiffItem diffItem, File sourceFile, File targetFile, ContainerElement line, SystemElement target) {
		super(diffItem, sourceFile, targetFile, ActionType.COPY_TO_TARGET);
		this.line = line;
		this.target = target;
		// The description is fixed at construction, from the target's path at that time.
		this.name = describe();
	}

	/**
	 * Calls sm_add_line(system, source, sourcePort, destination, destinationPort), which returns
	 * the new line's handle, then lays the line out like the contributor's; a layout failure only
	 * gives a warning.
	 */
	@Override
	public void execute(HashMap ctMap, MatlabConnection2 conn, ExecutionMode mode) {
		// Runs first on every call, since execute can run more than once (see mode).
		resetState();
		String parent = ModelUtils.formatSystemPath(getTargetRef(), target);
		// The log names the contributor's blocks, which can differ from the names used in the
		// merged model.
		logger.info("Contributor line from " + getSrcBlockName() + " to " + getDstBlockName() + " into " + parent);
		try {
			ensureConnected(conn);
			clearTargetElements(conn);
			// The ends are named as in the merged model and the ports are mapped through ctMap, so
			// a block renamed on copy is met under its new name.
			conn.callFunction(new String[] { "retValue", "errorMsg", "newLineHandle" }, "sm_add_line", new String[] { parent,
					ModelUtils.quotePathString(getTargetSource().getName()), StringEscaper.escape(getSourcePort(ctMap, conn)),
					ModelUtils.quotePathString(getTargetDest().getName()), StringEscaper.escape(getDestPort(ctMap, conn)) });
			FileOpener.checkRunResult(conn, "sm_add_line");
			String handle = conn.getString("newLineHandle");
			// The line is keyed by its MATLAB handle on both sides of the map.
			memento = new NameKey(handle);
			ctMap.put(memento, new NameKey(handle));
			// The line counts as added before layout, so a layout problem cannot undo that.
			result.addStatus(ExecutionStatus.EXECUTED_OK);
			// Only LineLayoutException becomes a warning. Any other failure here reaches the outer
			// catch as an error after EXECUTED_OK was already added.
			try {
				String contributorSystem = ModelUtils.formatSystemPath(ModelUtils.getOwningSystem(line), line.getParentSystem());
				setLineLayout(conn, handle, parent, StringEscaper.escape(getTargetRef().getName()), contributorSystem);
			} catch (LineLayoutException e) {
				logger.warn("Line layout not copied", e);
				result.addStatus(ExecutionStatus.EXECUTED_WITH_WARN);
			}
			// Undo is recorded only on the first execution, and also when the layout only gave a
			// warning.
			if (isUndoRecordingEnabled() && mode == ExecutionMode.FIRST_TIME_EXECUTION) {
				MergeSession.getInstance().getIdTable().addEdit(new AddLineUndoEdit(this, ctMap, conn));
			}
		} catch (Exception e) {
			result.addStatus(ExecutionStatus.EXECUTED_WITH_ERROR);
			result.addException(new MergeActionException(ElementType2.LINE, getSrcBlockName() + " -> " + getDstBlockName(), parent, e));
		}
	}

	public ContainerElement getLine() {
		return line;
	}

	public DiffRoot getTargetRef() {
		return ModelUtils.getOwningSystem(target);
	}

	public SystemElement getTargetSystem() {
		return target;
	}

	/** The block in the merged model that the line starts at: the merged counterpart, or the copied block. */
	public Block getTargetSource() {
		Block merged = MergeUtils.findMergedBlock(line.getSourceBlock());
		// A block with no merged counterpart is used as it stands, under its contributor name.
		return merged != null ? merged : line.getSourceBlock();
	}

	public Block getTargetDest() {
		Block merged = MergeUtils.findMergedBlock(line.getDestinationBlock());
		// A block with no merged counterpart is used as it stands, under its contributor name.
		return merged != null ? merged : line.getDestinationBlock();
	}

	/** The source port, as mapped in the merged model when the map has it. */
	public String getSourcePort(HashMap ctMap, MatlabConnection2 conn) {
		// A mapped value wins; a port not in the map passes through unchanged.
		String mapped = MergeUtils.findMappedValue(conn, ctMap, getSrcPortName());
		return mapped != null ? mapped : getSrcPortName();
	}

	public String getDestPort(HashMap ctMap, MatlabConnection2 conn) {
		String mapped = MergeUtils.findMappedValue(conn, ctMap, getDstPortName());
		return mapped != null ? mapped : getDstPortName();
	}

	public String getSrcBlockName() {
		return MergeUtils.getSourceName(line);
	}

	public String getDstBlockName() {
		return MergeUtils.getDestinationName(line);
	}

	public String getSrcPortName() {
		return MergeUtils.getSourcePortName(line);
	}

	public String getDstPortName() {
		return MergeUtils.getDestinationPortName(line);
	}

	public Key getMemento() {
		return memento;
	}

	public String describe() {
		BlockPath path = ModelUtils.resolveSystemPathIX(getTargetRef(), target);
		return stripLineBreaks(LocalizedMessages.formatGlobal(MessageKey.merge_action_copy_line, getSrcBlockName(), getSrcPortName(),
				getDstBlockName(), getDstPortName(), path, describeScope(path)));
	}
}
