package jaltalio;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.garravik.product.simmerge.l10n.messages.MessageKey;

/**
 * Sets the changed parameters of a line of the merged model to the contributor's values.
 */
public class UpdateLineAction extends BaseMergeAction {

	private static final Logger logger = LoggerFactory.getLogger(UpdateLineAction.class);

	private final ContainerElement line;
	private final ContainerElement contributorLine;
	private final List attributes;

	public UpdateLineAction(DiffItem diffItem, File sourceFile, File targetFile, ContainerElement line,
			ContainerElement contributorLine, List attributes) {
		super(diffItem, sourceFile, targetFile, ActionType.UPDATE_IN_TARGET);
		this.line = line;
		this.contributorLine = contributorLine;
		this.attributes = attributes;
		this.name = describe();
	}

	/** Calls sm_set_line_params(sourceBlock, sourcePort, name, value, ...). */
	@Override
	public void execute(HashMap ctMap, MatlabConnection2 conn, ExecutionMode mode) {
		resetState();
		String src = ModelUtils.formatSourcePath(getSrcBlock());
		String port = StringEscaper.quote(getSourcePort());
		logger.info("Target line from " + src + " port " + port);
		try {
			ensureConnected(conn);
			clearTargetElements(conn);
			SetLineParamsEdit edit = null;
			if (isUndoRecordingEnabled() && mode == ExecutionMode.FIRST_TIME_EXECUTION) {
				edit = new SetLineParamsEdit(this, ctMap, conn, getSimpleLinePoints(src, port, conn));
			}
			LinkedList<String> params = buildParams(false);
			params.addFirst(port);
			params.addFirst(src);
			conn.callFunction(FieldNames.errorFieldNames, "sm_set_line_params", params.toArray(new String[params.size()]));
			FileOpener.checkRunResult(conn, "sm_set_line_params");
			result.addStatus(ExecutionStatus.EXECUTED_OK);
			if (edit != null) {
				MergeSession.getInstance().getIdTable().addEdit(edit);
			}
		} catch (Exception e) {
			result.addStatus(ExecutionStatus.EXECUTED_WITH_ERROR);
			result.addException(new ParamsMergeFailure(ElementType2.LINE, src, e));
		}
	}

	/** The block of the merged model that the line starts at. */
	public BlockPath getSrcBlock() {
		return ModelUtils.resolveBlockPathIX(ModelUtils.getOwningSystem(line), line.getSourceBlock());
	}

	public String getSourcePort() {
		return MergeUtils.getSourcePortName(line);
	}

	/** Name and value literals of the changed parameters: the contributor's values, or with isDst the merged model's. */
	public LinkedList<String> buildParams(boolean isDst) {
		LinkedList<String> params = new LinkedList<>();
		for (Iterator it = filterElements(attributes, line).iterator(); it.hasNext();) {
			AttributeChange change = (AttributeChange) it.next();
			String value = isDst ? change.getTargetValue() : change.getSourceValue();
			if (value != null) {
				params.add(quote(change.getName()));
				params.add(ModelUtils.toCharVectorLiteral(value));
			}
		}
		return params;
	}

	public String describe() {
		BlockPath path = ModelUtils.resolveSystemPathIX(ModelUtils.getOwningSystem(line), line.getParentSystem());
		return stripLineBreaks(LocalizedMessages.formatGlobal(MessageKey.merge_action_update_line_params,
				contributorLine.getSourceBlock().getDisplayName(), contributorLine.getDestinationBlock().getDisplayName(), path,
				describeScope(path)));
	}
}
