package jaltalio;

import java.nio.charset.Charset;

/**
 * Marks changed Stateflow objects, which Simulink cannot highlight, in a model open in MATLAB:
 * the object's label or name gets a prefix that tells its change kind (e.g. "a_" for added);
 * functions get it before their function name and junctions, which have neither, get a note with
 * the prefix beside them.
 */
public class AnnotationColorer {
	private final ColorHighlighter highlighter;

	public AnnotationColorer(ColorHighlighter highlighter) {
		this.highlighter = highlighter;
	}

	/** True for Stateflow objects. */
	public boolean canColor(ModelElement el) {
		return el instanceof GroupedElement;
	}

	/**
	 * Prefixes the object in the machine of the given model; an object that cannot be found in
	 * MATLAB is left as it is, with a warning in the log.
	 */
	public void colorGrouped(GroupedElement el, String prefix, Charset charset, String machine) {
		MatlabConnection2 session = highlighter.session;
		try {
			if (el instanceof FunctionState) {
				StateflowMergeScripts.prefixFunctionName(session, machine, (FunctionState) el, prefix);
			} else if (el instanceof JunctionNode) {
				StateflowMergeScripts.annotateJunction(session, machine, (JunctionNode) el, prefix);
			} else {
				String var = StateflowMergeScripts.resolveElement(session, machine, el);
				if (var == null) {
					// resolveElement finds no objects of this kind (the machine, a chart's instance)
					ColorHighlighter.logger.warn("Stateflow object not marked: " + StateflowMergeScripts.buildStateflowPath(el));
					return;
				}
				String group = StateflowMergeScripts.ungroupAncestors(session, var);
				// The prefix goes in front of LabelString if the object has one, else Text, else
				// Name. The space only separates the parts of the MATLAB concatenation, so "a_"
				// turns "Idle" into "a_Idle".
				session.eval("jaltalio_p = 'Name'; if isprop(" + var + ", 'LabelString'), jaltalio_p = 'LabelString'; "
						+ "elseif isprop(" + var + ", 'Text'), jaltalio_p = 'Text'; end; " + var + ".(jaltalio_p) = ["
						+ StringEscaper.escape(prefix) + " " + var + ".(jaltalio_p)];", el);
				// The grouping is restored only when ungroupAncestors handed back a group.
				if (group != null) {
					StateflowMergeScripts.restoreGrouping(session, group);
				}
			}
		} catch (Exception ex) {
			// Failures are logged, not thrown, so callers get no sign that the object stayed
			// unmarked.
			ColorHighlighter.logger.warn("Stateflow object not marked: " + StateflowMergeScripts.buildStateflowPath(el), ex);
		}
	}
}
