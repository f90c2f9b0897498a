package jaltalio;

/**
 * An Inport block that repeats the port number of an earlier Inport block of its system: a
 * duplicate of the port, which the earlier {@link PrimaryInport} controls.
 */
public class Inport extends Block {
	private PrimaryInport controllingInport;

	protected Inport(ModelSource src) {
		super(src);
	}

	/** The Inport block this one duplicates, or null when it has not been found. */
	public PrimaryInport getControllingInport() {
		// Null until setControllingInport has run; getPortReference returns the same field.
		return controllingInport;
	}

	public PrimaryInport getPortReference() {
		return controllingInport;
	}

	/**
	 * Package-private, so only code in this package links a duplicate to its Inport.
	 */
	void setControllingInport(PrimaryInport inport) {
		this.controllingInport = inport;
	}
}
