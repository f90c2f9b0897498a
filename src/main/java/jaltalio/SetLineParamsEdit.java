/*
 * Undoes changes to a line's parameters and layout. The line is identified by its source block
 * path and quoted source port. Parameters go to sm_set_line_params, and saved points, when
 * present, go to sm_set_line_points. A rejected layout is only logged, while other failures become
 * UndoFailedException with an error status.
 */
package jaltalio;

import java.util.HashMap;
import java.util.LinkedList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.garravik.product.simmerge.l10n.messages.MessageKey;

public class SetLineParamsEdit extends MergeEdit {
	private static final Logger log = LoggerFactory
			.getLogger(SetLineParamsEdit.class);
	/**
	 * Saved layout string passed as-is to sm_set_line_points; null skips the layout step.
	 */
	private final String linePoints;

	public SetLineParamsEdit(UpdateLineAction action, HashMap key,
			MatlabConnection2 engine, String linePoints) {
		super(engine, key, action);
		this.linePoints = linePoints;
	}

	public void undo() {
		super.undo();
		showTargetBeforeChange();
		UpdateLineAction action = (UpdateLineAction) target;
		try {
			MergeUtils.applyOpenSystemPrecondition(engine,
					action.getSourceFile());
			// The source path and the quoted port are reused both for the parameter call and for
			// the layout call.
			String src = ModelUtils.formatSourcePath(action.getSrcBlock());
			String port = StringEscaper.quote(action.getSourcePort());
			LinkedList<String> params = action.buildParams(true);
			// apply params
			if (!params.isEmpty()) {
				String[] paramArray = params.toArray(new String[params.size()]);
				// Two fixed arguments precede the parameters; for example, two parameter entries
				// give four arguments.
				String[] args = new String[2 + paramArray.length];
				args[0] = src;
				args[1] = port;
				// copy params
				System.arraycopy(paramArray, 0, args, 2, paramArray.length);
				engine.invoke(FieldNames.errorFieldNames, "sm_set_line_params",
						args);
				FileOpener.checkRunResult(engine, "sm_set_line_params");
			}

			// apply line points if available
			setLinePoints(engine, src, port);

			status.setStatus(ExecutionStatus.EXECUTED_OK);
		} catch (Exception e) {
			UndoFailedException exc2 = new UndoFailedException(
					LocalizedMessages
							.translateGlobal(MessageKey.unable_to_undo_merge_action)
							+ action.getName(), e);
			status.setStatus(ExecutionStatus.EXECUTED_WITH_ERROR);
			status.setException(exc2);
			throw exc2;
		}
		applyEdit(action);
	}

	private void setLinePoints(MatlabConnection2 engine, String src, String port) {
		// With no saved points, nothing is sent and the undo still succeeds.
		if (linePoints != null) {
			String[] args = new String[] { src, port, linePoints };
			engine.invoke(FieldNames.msgFieldNames, "sm_set_line_points",
					args);
			String retValue = engine.getOutput("retValue");
			String msg = engine.getOutput("msg");
			// check result, do report any problem
			if (retValue.equals("0")) {
				// A retValue of "0" only logs a warning; the undo continues and is marked OK.
				log.warn("Could not undo line layout change. Detail: " + msg);
			}
		}
	}
}
