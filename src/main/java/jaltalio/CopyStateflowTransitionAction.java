package jaltalio;

import java.io.File;
import java.util.HashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.garravik.product.simmerge.l10n.messages.MessageKey;

/**
 * Copies a Contributor Stateflow transition to the Merged model.
 */
public class CopyStateflowTransitionAction extends AbstractNoOpAction implements MergeActionMarker {

	private static final Logger logger = LoggerFactory.getLogger(CopyStateflowTransitionAction.class);

	private final ChartNode sourceTransition;
	private final ChartLink targetParent;

	private String sourceObjName;
	private String targetObjName;

	/**
	 * Constructor.
	 * 
	 * @param diffItem
	 *           the diff item which generates this action.
	 * @param contributorMdl2
	 *           the source model file
	 * @param mergedModel
	 *           the target Merge model file
	 * @param sourceTransition
	 *           the source Stateflow transition node.
	 * @param targetParent
	 *           the target Stateflow parent
	 */
	public CopyStateflowTransitionAction(DiffItem diffItem, File contributorMdl2, File mergedModel,
			ChartNode sourceTransition, ChartLink targetParent) {
		super(diffItem, contributorMdl2, mergedModel, ActionType.COPY_TO_TARGET);

		this.sourceTransition = sourceTransition;
		this.targetParent = targetParent;

		this.name = getDescription();
	}

	@Override
	public void execute(HashMap ctMap, MatlabConnection2 conn, ExecutionMode mode) {
		resetState();

		// Any failure aborts the copy and is recorded as an error.
		try {
			ensureConnected(conn);

			// resolve the source transition
			String sfTransition = StateflowMergeScripts.resolveTransition(conn, getSourceFileName(),
					sourceTransition);

			this.sourceObjName = conn.allocateTempVar("sm_var_srcTn");
			conn.assign(sourceObjName, sfTransition);

			// search target for source and destination objects
			GroupedElement source = sourceTransition.getFromElement();
			GroupedElement destination = sourceTransition.getToElement();

			// just assign temp variable to empty string if nothing to look up
			String sfSourceName = "''";
			String sfDestinationName = "''";

			// lookup in target
			if (source != null) {
				String foundSource = resolveEndpoint(conn, source, ctMap);
				sfSourceName = conn.allocateTempVar("sm_var_dstTn_from");
				conn.assign(sfSourceName, foundSource);
			}
			if (destination != null) {
				String foundDestination = resolveEndpoint(conn, destination, ctMap);
				sfDestinationName = conn.allocateTempVar("sm_var_dstTn_to");
				conn.assign(sfDestinationName, foundDestination);
			}

			// Get Target Stateflow parent
			String targetParentExpr =
					StateflowMergeScripts.resolveElement(conn, getTargetFileName(), targetParent);
			conn.assign("sm_var_dstSfParent", targetParentExpr);

			// Add Transition -- provide object name and variable for result
			this.targetObjName = conn.allocateTempVar("sm_var_dstTn");

			// Passed to MATLAB as a literal boolean text.
			String isGroup = sourceTransition instanceof GroupElement ? "true" : "false";

			String[] args = { sourceObjName, sfSourceName, sfDestinationName, isGroup, "sm_var_dstSfParent" };

			// add transition
			String[] retValNames = { "retValue", "errorMsg", targetObjName };
			conn.callFunction(retValNames, "sm_add_stateflow_transition", args);

			// make sure function call was successful
			FileOpener.checkRunResult(conn, "sm_add_stateflow_transition");

			logger.info("Contributor Transition: "
					+ StateflowMergeScripts.buildStateflowPath((GroupedElement) sourceTransition));
			logger.info("Target Stateflow parent: " + StateflowMergeScripts.buildStateflowPath(targetParent));
		}
		// MatlabException and RuntimeExceptions
		catch (Exception e) {
			result.addStatus(ExecutionStatus.EXECUTED_WITH_ERROR);
			result.addException(new MergeActionException(ElementType2.TRANSITION,
					StateflowMergeScripts.buildStateflowPath((GroupedElement) sourceTransition),
					StateflowMergeScripts.buildStateflowPath(targetParent), e));
			return;
		}

		// The mapping is added only after success, so failed copies leave no entry.
		result.addStatus(ExecutionStatus.EXECUTED_OK);

		// add transition to map
		ctMap.put(sourceKey(), targetKey());
	}

	private Key targetKey() {
		return new NameKey(targetObjName);
	}

	private Key sourceKey() {
		return new NameKey(sourceObjName);
	}

	/**
	 * Looks up an endpoint first in ctMap, covering elements copied earlier in this merge, then in
	 * the matched target element; returns null if neither is found.
	 */
	private String resolveEndpoint(MatlabConnection2 conn, GroupedElement testObject, HashMap ctMap)
			throws StateflowLookupException
	{
		// see whether object is in ctMap
		String mappedName = MergeUtils.findMappedValue(conn, ctMap,
				StateflowMergeScripts.resolveElement(conn, getSourceFileName(), testObject));

		if (mappedName != null) {
			return mappedName;
		}

		GroupedElement chElement = (GroupedElement) MergeSession.getInstance().getContext().findElement(testObject)
				.getMatchedNode().getTargetElement();

		if (chElement != null) {
			// found in target -- return it
			return StateflowMergeScripts.resolveElement(conn, getTargetFileName(), chElement);
		}

		// otherwise not found
		return null;
	}

	public String getDescription() {
		return LocalizedMessages.formatGlobal(MessageKey.merge_action_copy_transition, sourceTransition.getLabel(),
				StateflowMergeScripts.buildStateflowPath(targetParent));
	}

	public ChartNode getSourceTransition() {
		return sourceTransition;
	}
}
