package jaltalio;

/**
 * An element that carries free text, which may hold TargetLink comments: a Simulink annotation or
 * a Stateflow object. Stateflow objects also have an id within their machine.
 */
public abstract class Annotation2 extends ArrayNodeFactory {

	protected Annotation2(ModelSource md) {
		super(md);
	}

	/** The attribute with the element's text. */
	public abstract Attribute getTlAttribute();

	/** The Stateflow id of the element, or 0 for a Simulink element. */
	public int getStateflowId() {
		// Together with null from getChartState, 0 here lets callers tell a Simulink element.
		return 0;
	}

	/** The chart of a Stateflow element, or null. */
	public ChartState getChartState() {
		return null;
	}
}
