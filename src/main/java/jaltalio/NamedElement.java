package jaltalio;

/**
 * An element that a block holds for one of its ports, named after the port.
 */
public abstract class NamedElement extends ArrayNodeFactory {

	/**
	 * The source is passed straight to the ArrayNodeFactory constructor.
	 */
	protected NamedElement(ModelSource src) {
		super(src);
	}

	/** The name of the port, such as its number. */
	public abstract String getPortName();
}
