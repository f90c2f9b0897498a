/*
 * Removes a Stateflow transition from the target model with the same script used for other
 * Stateflow objects. execute clears the target elements, resolves the transition's path through
 * MATLAB, runs sm_delete_stateflow_object and checks its result; any exception becomes an error
 * status carrying the transition's readable path. The transition is cast to GroupedElement
 * wherever a readable path is built for the log, the error or the display name.
 */
package jaltalio;

import java.io.File;
import java.util.HashMap;

import com.garravik.product.simmerge.l10n.messages.MessageKey;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DeleteTransitionAction extends AbstractNoOpAction implements MergeActionMarker {
	
	private static final Logger LOG = LoggerFactory.getLogger(DeleteTransitionAction.class);
		
	/**
	 * The transition to delete; resolveTransition turns it into the script's path argument.
	 */
	private final ChartNode transition;

	public DeleteTransitionAction(DiffItem model, File source_file, File target_file, ChartNode transition) {

		super(model, source_file, target_file, ActionType.DELETE_FROM_TARGET);
		
		this.transition = transition;
		
		this.name = getDescription();

	}
	
	@Override
	public void execute(HashMap idTable, MatlabConnection2 matlab, ExecutionMode mode) {
		String[] args;
		
		prepareExecution();
		
		try {
			
			// clear the target elements before launching the MATLAB command
			clearTargetElements(matlab);
			
			// Runs after the target elements are cleared and before the script call, because the
			// script needs the resolved path as its only argument.
			String stateflow_path = StateflowMergeScripts.resolveTransition(matlab, getSourceFileName(),
					transition);
			
			args = new String[] { stateflow_path };
			
			matlab.callScript(FieldNames.errorFieldNames, "sm_delete_stateflow_object", args);
			
			FileOpener.checkRunResult(matlab, "sm_delete_stateflow_object");
						
			LOG.info("Target Transition: " + StateflowMergeScripts.buildStateflowPath((GroupedElement) this.transition));
			
		} catch (Exception ex) {
			
			result.setStatus(ExecutionStatus.EXECUTED_WITH_ERROR);
			
			result.setException(new DeleteActionException(ElementType2.TRANSITION, StateflowMergeScripts.buildStateflowPath((GroupedElement) this.transition), ex));
			
			// Returning here keeps the success status below from replacing the recorded error.
			return;
		}
		
		result.setStatus(ExecutionStatus.EXECUTED_OK);
		
	}
	
	public String getDescription() {
		return LocalizedMessages.formatGlobal(
				MessageKey.merge_action_delete_transition, StateflowMergeScripts
						.buildStateflowPath((GroupedElement) transition));
	}

}
