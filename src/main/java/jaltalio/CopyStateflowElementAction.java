/*
 * Copies one Stateflow element from the Contributor model into the Merged model by running MATLAB
 * scripts over a connection. execute resolves the source element into a MATLAB temp variable, then
 * takes one of two paths: a PortState copies nothing itself, and may set a port position from its
 * single dependent action; any other element is added with sm_add_stateflow_block. Each failure in
 * that stage is recorded in result as an error, and the method returns without touching ctMap.
 * After a successful copy, mapChildren records source-to-target variable names in ctMap; it relies
 * on sourceObjName and targetObjName, which execute sets first.
 */
package jaltalio;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.garravik.product.simmerge.l10n.messages.MessageKey;

/**
 * Copies a Contributor Stateflow element to the Merged model.
 */
public class CopyStateflowElementAction extends AbstractNoOpAction implements MergeActionMarker {
	private static final Logger logger = LoggerFactory.getLogger(CopyStateflowElementAction.class);

	private final GroupedElement sourceElement;
	/**
	 * A null targetParent means the element is copied to the top of the target model, named by the
	 * target file.
	 */
	private final GroupedElement targetParent;

	/**
	 * Names of MATLAB temp variables allocated in execute; the ctMap keys are built from these
	 * names, so they are null until execute has run.
	 */
	private String sourceObjName;
	private String targetObjName;

	/**
	 * @param diffItem
	 *           the diff item which generates this action.
	 */
	public CopyStateflowElementAction(DiffItem diffItem, File contributorMdl, File mergeMdl, GroupedElement sourceElement,
			GroupedElement targetParent) {
		super(diffItem, contributorMdl, mergeMdl, ActionType.COPY_TO_TARGET);

		this.sourceElement = sourceElement;
		this.targetParent = targetParent;

		// The display name is fixed at construction from getDescription.
		this.name = getDescription();
	}

	@Override
	public void execute(HashMap ctMap, MatlabConnection2 conn, ExecutionMode mode) {
		resetState();

		// Used only in log lines and in the exception recorded on failure.
		String stateflowParent = (targetParent != null) ? StateflowMergeScripts.buildStateflowPath(targetParent)
				: getTargetFileName();

		// Stays true except for a port whose single dependency is not a junction; then no ctMap
		// entries are added.
		boolean copyChildren = true;
		try {
			ensureConnected(conn);

			String sfElement =
					StateflowMergeScripts.resolveElement(conn, getSourceFileName(), sourceElement);

			this.sourceObjName = conn.allocateTempVar("sm_var_srcSfObj");
			conn.assign(sourceObjName, sfElement);

			// The MATLAB empty char array is assigned when there is no target parent.
			String targetParentExpr = "''";
			if (targetParent != null) {
				targetParentExpr = StateflowMergeScripts.resolveElement(conn, getTargetFileName(),
						targetParent);
			}
			// A fixed variable name, referred to by name in the sm_add_stateflow_block arguments
			// below.
			conn.assign("sm_var_dstSfParent", targetParentExpr);
			// Allocated here but filled later: by the third return value of
			// sm_add_stateflow_block, or from the dependency's label in the junction case.
			this.targetObjName = conn.allocateTempVar("sm_var_dstSfObj");

			if (sourceElement instanceof PortState) {
				ArrayList depActions = getDependencies();
				// A port needs exactly one dependent action; zero or several throw, and the catch
				// below records an error.
				if (depActions.size() == 1) {
					CopyStateflowElementAction ssAction = (CopyStateflowElementAction) depActions.get(0);
					// The label is the dependency's own target variable name, so that dependency
					// must already have executed.
					String label = ((NameKey) ssAction.targetKey()).getValue();
					// Does source element represent a Junction? If so, set the port position
					if (ssAction.getSourceElement() instanceof LabeledJunctionNode) {
						conn.setVariable(targetObjName, label);
						String[] args = { sourceObjName, targetObjName };
						conn.callFunction(new String[] { "retValue", "errorMsg" },
								"sm_set_stateflowport_position", args);
						FileOpener.checkRunResult(conn, "sm_set_stateflowport_position");
					} else {
						// Non-junction dependency: nothing is copied and child mapping is skipped.
						copyChildren = false;
					}
				} else {
					String msg = "No or multiple dependent merge actions found for Entry/ExitPort Stateflow.Port.";
					throw new MergeActionException(ElementType2.STATEFLOW_ELEMENT, msg);
				}
			} else {
				// Add Stateflow Object to target
				List argList = new ArrayList(3);
				// Source model
				argList.add(sourceObjName);

				// Target model or parent
				if (targetParent == null) {
					// Name-value pairs: with no parent the script gets the quoted target file
					// name; otherwise it gets the parent variable assigned above.
					argList.add("'targetModelName'");
					argList.add(quoteString(getTargetFileName()));
				} else {
					argList.add("'dstSfParent'");
					argList.add("sm_var_dstSfParent");
				}

				String[] args = (String[]) argList.toArray(new String[argList.size()]);

				// The MATLAB call stores the new object in the variable named by targetObjName.
				String[] retValNames = { "retValue", "errorMsg", targetObjName };

				conn.callFunction(retValNames, "sm_add_stateflow_block", args);

				// Make sure function call was successful
				FileOpener.checkRunResult(conn, "sm_add_stateflow_block");
			}

			logger.info("Contributor Stateflow element: " + StateflowMergeScripts.buildStateflowPath(sourceElement));
			logger.info("Target Stateflow parent: " + stateflowParent);
		}
		// MatlabException and RuntimeExceptions
		catch (Exception e) {
			// Any exception, including the MergeActionException for bad port dependencies, ends
			// here with an error and no ctMap change.
			result.addStatus(ExecutionStatus.EXECUTED_WITH_ERROR);
			result.addException(new MergeActionException(ElementType2.STATEFLOW_ELEMENT,
			      StateflowMergeScripts.buildStateflowPath(sourceElement), stateflowParent, e));
			return;
		}

		// MatlabExceptions only
		try {
			// update ctMap to add mapping for Stateflow element children
			if (copyChildren)
				mapChildren(ctMap, conn);

		} catch (MatlabException e) {
			// The element was already copied; only the mapping failed, so this is a warning, not
			// an error.
			result.addStatus(ExecutionStatus.EXECUTED_WITH_WARN);
			result.addWarning(LocalizedMessages.formatGlobal(MessageKey.msg_update_ctMapping_warning));

			return;
		}

		result.addStatus(ExecutionStatus.EXECUTED_OK);
	}

	/**
	 * Maps the element, then for container types pairs children by position in the two find
	 * results. Example: if the source find returns 4 entries, indices 2, 3 and 4 become three
	 * ctMap pairs; index 1 is the element itself and is skipped.
	 */
	private void mapChildren(HashMap ctMap, MatlabConnection2 conn) throws MatlabException {
		// map parent element
		ctMap.put(sourceKey(), targetKey());

		// map children
		if (hasChildren(sourceElement)) {
			String src_children = "sm_var_src_children";
			String dst_children = "sm_var_dst_children";
			String srcSfChild = "sm_var_src_child";
			String dstSfChild = "sm_var_dst_child";

			// always assume that all children of dst match in order to src
			conn.assign(src_children, sourceObjName + ".find");
			conn.assign(dst_children, targetObjName + ".find");
			// Only the source count is read; the target array is assumed to be the same length.
			int numofChildren = conn.getArrayLength(src_children);

			// the first entry of find is the element itself
			for (int i = 2; i <= numofChildren; i++) {
				// temp variables for source element and target element
				String srcSfElem = conn.allocateTempVar(srcSfChild);
				String dstSfElem = conn.allocateTempVar(dstSfChild);

				// cache child elements in variables
				conn.assign(srcSfElem, src_children + "(" + i + ")");
				conn.assign(dstSfElem, dst_children + "(" + i + ")");
				// Keys wrap the names of the temp variables holding each child, not the objects.
				ctMap.put(new NameKey(srcSfElem), new NameKey(dstSfElem));
			}
		}
	}

	/**
	 * Only these four element types are treated as having children.
	 */
	private boolean hasChildren(GroupedElement element) {
		return element instanceof ChartState2 || element instanceof BoxNode || element instanceof FunctionState
				|| element instanceof TruthTableState;
	}

	private Key targetKey() {
		return new NameKey(targetObjName);
	}

	private Key sourceKey() {
		return new NameKey(sourceObjName);
	}

	/**
	 * Uses the target file name when there is no target parent, matching stateflowParent in
	 * execute.
	 */
	public String getDescription() {
		String targetInfo = (targetParent == null) ? getTargetFileName()
				: StateflowMergeScripts.buildStateflowPath(targetParent);

		return LocalizedMessages.formatGlobal(MessageKey.merge_action_copy_stateflow_element, sourceElement.getLabel(),
				targetInfo);
	}

	public GroupedElement getSourceElement() {
		return sourceElement;
	}
}
