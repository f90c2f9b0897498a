package jaltalio;

import java.io.File;
import java.util.HashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.garravik.product.simmerge.l10n.messages.MessageKey;

/**
 * Gives a transition of the merged model the label of its contributor counterpart.
 */
public class UpdateTransition extends AbstractNoOpAction {

	private static final Logger logger = LoggerFactory.getLogger(UpdateTransition.class);

	private final ChartNode transition;
	private final ChartNode contributor;

	public UpdateTransition(DiffItem diffItem, File sourceFile, File targetFile, ChartNode transition, ChartNode contributor) {
		super(diffItem, sourceFile, targetFile, ActionType.UPDATE_IN_TARGET);
		this.transition = transition;
		this.contributor = contributor;
		this.name = LocalizedMessages.formatGlobal(MessageKey.merge_action_update_transition_params, contributor.getLabel(),
				StateflowMergeScripts.buildStateflowPath(transition));
	}

	/** Calls sm_copy_stateflow_params(source, target, {'LabelString'}). */
	@Override
	public void execute(HashMap ctMap, MatlabConnection2 conn, ExecutionMode mode) {
		resetState();
		String path = StateflowMergeScripts.buildStateflowPath(transition);
		try {
			ensureConnected(conn);
			clearTargetElements(conn);
			String source = conn.allocateTempVar("sm_var_srcSfObj");
			conn.assign(source, StateflowMergeScripts.resolveTransition(conn, getSourceFileName(), contributor));
			String destination = conn.allocateTempVar("sm_var_dstSfObj");
			conn.assign(destination, StateflowMergeScripts.resolveTransition(conn, getTargetFileName(), transition));
			conn.callFunction(FieldNames.errorFieldNames, "sm_copy_stateflow_params",
					new String[] { source, destination, "{'LabelString'}" });
			FileOpener.checkRunResult(conn, "sm_copy_stateflow_params");
			result.addStatus(ExecutionStatus.EXECUTED_OK);
		} catch (Exception e) {
			logger.warn("Unable to update transition " + path, e);
			result.addStatus(ExecutionStatus.EXECUTED_WITH_ERROR);
			result.addException(new ParamsMergeFailure(ElementType2.TRANSITION, path, e));
		}
	}
}
