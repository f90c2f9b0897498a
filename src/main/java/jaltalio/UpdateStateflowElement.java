package jaltalio;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.garravik.product.simmerge.l10n.messages.MessageKey;

/**
 * Copies the changed properties of a Stateflow object of the contributor to its counterpart in
 * the merged model.
 */
public class UpdateStateflowElement extends AbstractNoOpAction {

	private static final Logger logger = LoggerFactory.getLogger(UpdateStateflowElement.class);

	protected final GroupedElement contributor;
	protected final GroupedElement target;
	private final List attributes;

	public UpdateStateflowElement(DiffItem diffItem, File sourceFile, File targetFile, GroupedElement contributor,
			GroupedElement target, List attributes) {
		super(diffItem, sourceFile, targetFile, ActionType.UPDATE_IN_TARGET);
		this.contributor = contributor;
		this.target = target;
		this.attributes = attributes;
		this.name = describe();
	}

	/** Calls sm_copy_stateflow_params(source, target, {names}). */
	@Override
	public void execute(HashMap ctMap, MatlabConnection2 conn, ExecutionMode mode) {
		resetState();
		String path = StateflowMergeScripts.buildStateflowPath(target);
		try {
			ensureConnected(conn);
			clearTargetElements(conn);
			String source = conn.allocateTempVar("sm_var_srcSfObj");
			conn.assign(source, StateflowMergeScripts.resolveElement(conn, getSourceFileName(), contributor));
			String destination = conn.allocateTempVar("sm_var_dstSfObj");
			conn.assign(destination, StateflowMergeScripts.resolveElement(conn, getTargetFileName(), target));
			conn.callFunction(FieldNames.errorFieldNames, "sm_copy_stateflow_params",
					new String[] { source, destination, "{" + String.join(", ", buildBlockParams()) + "}" });
			FileOpener.checkRunResult(conn, "sm_copy_stateflow_params");
			result.addStatus(ExecutionStatus.EXECUTED_OK);
		} catch (Exception e) {
			logger.warn("Unable to update " + path, e);
			result.addStatus(ExecutionStatus.EXECUTED_WITH_ERROR);
			result.addException(new ParamsMergeFailure(ElementType2.STATEFLOW_ELEMENT, path, e));
		}
	}

	/** Literals of the names of the properties to copy. */
	protected List buildBlockParams() {
		List params = new ArrayList();
		for (Object change : getExtraParams()) {
			params.add(quote(((AttributeChange) change).getName()));
		}
		return params;
	}

	public GroupedElement getContributor() {
		return contributor;
	}

	/** The changed properties. */
	public List getExtraParams() {
		return filterElements(attributes, (ModelElement) contributor);
	}

	/** True when some property of the contributor differs from the merged model. */
	public boolean differsFromTarget() {
		return !getExtraParams().isEmpty();
	}

	public String describe() {
		return LocalizedMessages.formatGlobal(MessageKey.merge_action_update_stateflow_element_params,
				StateflowMergeScripts.buildStateflowPath(contributor));
	}
}
