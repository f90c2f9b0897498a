package jaltalio;

/**
 * A Stateflow object that holds no other objects, such as a port of a state.
 */
public abstract class StateflowElement extends GroupedElement {

	protected StateflowElement(ModelSource src) {
		// Only for subclasses; the source is passed up unchanged.
		super(src);
	}
}
