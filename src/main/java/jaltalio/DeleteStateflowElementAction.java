/*
 * Removes a Stateflow element from the target model by resolving its path through MATLAB and
 * running sm_delete_stateflow_object. Port states are marked done without any MATLAB call. For
 * other elements, execute clears the target elements, resolves the element's path, runs the script
 * and checks its result. An exception at any of these steps becomes an error status that carries
 * the element's readable Stateflow path. The constructor sets the display name from that same
 * readable path.
 */
package jaltalio;

import java.io.File;
import java.util.HashMap;

import com.garravik.product.simmerge.l10n.messages.MessageKey;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DeleteStateflowElementAction extends AbstractNoOpAction implements
		MergeActionMarker {

	private static final Logger LOG = LoggerFactory.getLogger(DeleteStateflowElementAction.class);

	/**
	 * The element to delete; its Stateflow path is used both for the script argument and for
	 * messages.
	 */
	private final GroupedElement stateflowElement;

	public DeleteStateflowElementAction(DiffItem model, File source_file,
			File target_file, GroupedElement stateflowElement) {

		super(model, source_file, target_file, ActionType.DELETE_FROM_TARGET);

		this.stateflowElement = stateflowElement;

		this.name = getDescription();

	}

	@Override
	public void execute(HashMap idTable, MatlabConnection2 matlab,
			ExecutionMode mode) {

		prepareExecution();

		try {

			if (stateflowElement instanceof PortState) {
				// Port elements are reported as done without a MATLAB call.

				result.setStatus(ExecutionStatus.EXECUTED_OK);

				return;
			}
			
			// clear the target elements before launching the MATLAB command
			clearTargetElements(matlab);
	
			String[] args;
	
			// The script argument comes from resolveElement, which takes the MATLAB connection and
			// the file name; buildStateflowPath, used for the log and for errors, takes only the
			// element.
			String stateflow_path = StateflowMergeScripts.resolveElement(matlab, getSourceFileName(),
					stateflowElement);
	
			args = new String[] { stateflow_path };
	
			matlab.callScript(FieldNames.errorFieldNames,"sm_delete_stateflow_object", args);
			
			FileOpener.checkRunResult(matlab, "sm_delete_stateflow_object");
					
			LOG.info("Target Stateflow element: " + StateflowMergeScripts
					.buildStateflowPath(stateflowElement));

		} catch (Exception ex) {

			result.setStatus(ExecutionStatus.EXECUTED_WITH_ERROR);

			result.setException(new DeleteActionException(
					ElementType2.STATEFLOW_ELEMENT,
					StateflowMergeScripts
							.buildStateflowPath(stateflowElement), ex));

			// Returning here keeps the error status from being overwritten by the success status
			// set after the try.
			return;
		}
		
		// Reached only when the script ran and its result check raised no exception.
		result.setStatus(ExecutionStatus.EXECUTED_OK);

	}
	

	public String getDescription() {
		return LocalizedMessages.formatGlobal(
				MessageKey.merge_action_delete_stateflow_element, StateflowMergeScripts
						.buildStateflowPath(stateflowElement));
	}

	public GroupedElement getStateflowElement() {
		return stateflowElement;
	}

}
