package jaltalio;

/**
 * A configuration set of a model, or a reference to one: the parameters of solver, code
 * generation and the other configuration components.
 */
public abstract class ParameterSet extends AnonymousElement {

	/**
	 * Protected, so only subclasses, a set or a reference, are created.
	 */
	protected ParameterSet(ModelSource src) {
		super(src);
	}
}
