/*
 * Undoes the deletion of a line by adding the line back through the MATLAB engine. Undo first runs
 * the base undo, which records the time, then shows the target and opens the source system. When
 * saved line points exist, it checks that both numeric endpoints still sit where the points say by
 * querying the live port positions. If they match, the line is redrawn along the saved points;
 * otherwise it is reconnected by block and port names. Any failure sets an error status and throws
 * UndoFailedException, and only success reaches applyEdit.
 */
package jaltalio;

import java.util.HashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.garravik.product.simmerge.AppUtils;
import com.garravik.product.simmerge.l10n.messages.MessageKey;

public class AddLineEdit extends MergeEdit {
	private static final Logger log = LoggerFactory
			.getLogger(AddLineEdit.class);

	/**
	 * Saved layout in the form "[first;source xy;...;destination xy]", or null when no layout was
	 * saved; null always selects the block-and-port branch of undo.
	 */
	private final String linePoints;

	public AddLineEdit(DeleteLineAction action, HashMap key,
			MatlabConnection2 engine, String linePoints) {
		super(engine, key, action);
		this.linePoints = linePoints;
	}

	public void undo() {
		super.undo();
		showTargetBeforeChange();
		DeleteLineAction action = (DeleteLineAction) target;
		try {
			MergeUtils.applyOpenSystemPrecondition(engine,
					action.getSourceFile());
			ContainerElement line = action.getLine();
			SystemElement system = (SystemElement) line.getParent();
			String systemPath = ModelUtils.formatSystemPath(
					action.getLineElement(), system);

			// Stays false when linePoints is null, so the points path is only tried when a layout
			// was saved.
			boolean linePointsMatch = false;
			if (linePoints != null) {
				// check src ep
				boolean srcEpMatch = true;
				String src = action.getSourcePortName();
				// Only numeric port names are compared; for a named port srcEpMatch stays true, so
				// that endpoint never blocks the points path.
				if (AppUtils.isInteger(src)) {
					String srcPortPos = getSrcPortPosition(engine, line);
					String srcPoint = getSourcePoint();
					// A null point, or a null position from a failed lookup, counts as a mismatch.
					srcEpMatch = srcPoint != null && srcPoint.equals(srcPortPos);
				}

				// check dst ep
				boolean destEpMatch = true;
				String dest = action.getDestPortName();
				if (AppUtils.isInteger(dest)) {
					String destPortPos = getDstPortPosition(engine, line);
					String destPoint = getDestPoint();
					destEpMatch = destPoint != null && destPoint.equals(destPortPos);
				}
				linePointsMatch = srcEpMatch && destEpMatch;
			}

			// Example: with linePoints "[0 0;10 20;50 60]", a source port at "10 20" and a
			// destination port at "50 60", both checks pass and sm_add_line_using_points receives
			// the saved string; a port at "12 20" sends undo to sm_add_line instead.
			if (linePointsMatch) {
				String[] args;
				args = new String[] { systemPath, linePoints };
				engine.invoke(FieldNames.errorFieldNames,
						"sm_add_line_using_points", args);
				FileOpener.checkRunResult(engine, "sm_add_line_using_points");
			} else {
				String srcBlock = ModelUtils.quotePathString(line
						.getSourceEndpoint().getName());
				String dstBlock = ModelUtils.quotePathString(line
						.getDestinationEndpoint().getName());
				String srcPort = StringEscaper.quote(action.getSourcePortName());
				String dstPort = StringEscaper.quote(action.getDestPortName());
				String[] args = new String[] { systemPath, srcBlock, srcPort, dstBlock,
						dstPort };
				engine.invoke(FieldNames.errorFieldNames, "sm_add_line", args);
				FileOpener.checkRunResult(engine, "sm_add_line");
			}

			status.setStatus(ExecutionStatus.EXECUTED_OK);
		} catch (Exception e) {
			UndoFailedException exc = new UndoFailedException(
					LocalizedMessages
							.translateGlobal(MessageKey.unable_to_undo_merge_action)
							+ action.getName(), e);
			// The error status and exception are stored before rethrowing, so getStatus reports
			// the failure to callers that catch it.
			status.setStatus(ExecutionStatus.EXECUTED_WITH_ERROR);
			status.setException(exc);
			throw exc;
		}
		// reset the action result and refresh its model
		applyEdit(action);
	}

	// linePoints [(ignored) | srcxy; | dstxy]
	private String getSourcePoint() {
		// Takes the text between the first character and the first ';'; for "[0 0;10 20;50 60]" it
		// yields "0 0", and it throws if there is no ';'.
		return linePoints.substring(1, linePoints.indexOf(";"));
	}

	private String getDestPoint() {
		// Takes the text after the last ';' up to, but not including, the final character; for "[0
		// 0;10 20;50 60]" it yields "50 60".
		return linePoints.substring(linePoints.lastIndexOf(";") + 1,
				linePoints.length() - 1);
	}

	private String getSrcPortPosition(MatlabConnection2 engine,
			ContainerElement line) {
		try {
			DeleteLineAction action = (DeleteLineAction) target;
			String srcBlock = ModelUtils.formatBlockPath(
					action.getLineElement(), line.getSourceEndpoint());
			String port = action.getSourcePortName();
			// Stores the block's port handles in the MATLAB variable sm_ph, which the next
			// evaluation reads, so these two calls must stay in this order on the same engine.
			engine.eval("sm_ph = get_param(" + srcBlock + ", 'PortHandles');",
					line.getHandle());
			String position = engine.evalString("get_param(sm_ph.Outport("
					+ port + "), 'Position')");
			// Keeps only the first two whitespace-separated tokens joined by one space; for
			// example " 10   20 " becomes "10 20", the same form the saved points are compared in.
			String[] xy = position.trim().split("\\s+");
			return xy[0].trim() + " " + xy[1].trim();
		} catch (MatlabException ex) {
			log.error("Error while getting src port position.", ex);
			return null;
		}
	}

	private String getDstPortPosition(MatlabConnection2 engine,
			ContainerElement line) {
		try {
			DeleteLineAction action = (DeleteLineAction) target;
			String dstBlock = ModelUtils.formatBlockPath(
					action.getLineElement(), line.getDestinationEndpoint());
			String port = action.getDestPortName();
			String ph = null;
			// Numeric names index the Inport handles, as in "Inport(2)"; any other name becomes a
			// handle field with its first letter capitalized, for example "enable" becomes
			// "Enable".
			if (AppUtils.isInteger(port)) {
				ph = "Inport(" + port + ")";
			} else {
				ph = port.substring(0, 1).toUpperCase() + port.substring(1);
			}
			engine.eval("sm_ph = get_param(" + dstBlock + ", 'PortHandles');",
					line.getHandle());
			String position = engine.evalString("get_param(sm_ph." + ph
					+ ", 'Position')");
			String[] xy = position.trim().split("\\s+");
			return xy[0].trim() + " " + xy[1].trim();
		} catch (MatlabException ex) {
			log.error("Error while getting dst port position.", ex);
			return null;
		}
	}
}
