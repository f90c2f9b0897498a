package jaltalio;

/**
 * A group of attributes kept in a section of their own, such as the "src" of a Stateflow transition
 * or the "simulink" settings of a state.
 */
public class StructuredAttribute extends ArrayNodeFactory {

	public StructuredAttribute(ModelSource src) {
		super(src);
		// Fills the group from the same source that the superclass was built with.
		addAll(src);
	}

	public static StructuredAttribute create(ModelSource src) {
		return new StructuredAttribute(src);
	}

	/**
	 * The same as create.
	 */
	public static StructuredAttribute fromNode(ModelSource src) {
		return create(src);
	}

	/** The section name, as the group has no name of its own. */
	@Override
	public String getName() {
		// Section is the field inherited from ArrayNodeFactory.
		return section;
	}
}
