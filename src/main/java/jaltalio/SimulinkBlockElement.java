package jaltalio;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public interface SimulinkBlockElement extends ModelPart {
	public static final Logger LOG = LoggerFactory.getLogger(SimulinkBlockElement.class);

	default String getQualifiedName() {
		// The simulink.blockName attribute is used when present; otherwise the name is built from
		// state labels up to the chart.
		StructuredAttribute sl = getStructuredAttribute("simulink"); //$NON-NLS-1$
		if (sl != null) {
			Attribute ab = sl.getAttribute("blockName"); //$NON-NLS-1$
			if (ab != null) {
				AnnotationInfo av = ab.getValue();
				return av.asString();
			}
		}
		// Without the blockName attribute, derive the name from the enclosing states up to the chart
		LOG.debug("simulink.blockName attribute for Simulink based Stateflow Element '{}' missing. Deriving it...",
				StateflowMergeScripts.buildStateflowPath((GroupedElement) this));
		String base = getName();
		ModelElement p = getParent();
		StringBuilder sb = new StringBuilder();
		while (p != null) {
			if (p instanceof ChartState) {
				break;
			} else if (p instanceof AbstractState) {
				AbstractState state = (AbstractState) p;
				// Each ancestor label is prepended with a dot, e.g. states A then B above "x" give
				// "A.B.x".
				sb.insert(0, ".");
				sb.insert(0, StateflowMergeScripts.stripNonIdentifier(state.getLabelString().getValue().asString()));
			}
			p = p.getParent();
		}
		return sb.toString() + base;
	}
	
	public Block getChart();

	public void setChart(Block chart);

	/** The name of the Simulink block the object stands for. */
	public String getBlockName();

	public void setBlock(Block block);
}
