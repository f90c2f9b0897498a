package jaltalio;

/**
 * A part of a Stateflow chart that holds groups of attributes, such as the "simulink" group of a
 * state that is bound to a Simulink block.
 */
public interface ModelPart extends ModelElement {

	/** The attribute group of the given name, or null. */
	StructuredAttribute getStructured(String name);

	/**
	 * Both aliases go to getStructured, so implementations provide only that method.
	 */
	default StructuredAttribute getStructuredAttribute(String name) {
		return getStructured(name);
	}

	default StructuredAttribute getAttributeGroup(String name) {
		return getStructured(name);
	}
}
