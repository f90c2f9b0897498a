package jaltalio;

/**
 * Base of the model elements: the element's position among the sections of its parent and the
 * defaults that supply the attributes the model file leaves out.
 */
public abstract class ElementBase {
	/** Index of the element's section among its parent's sections. */
	protected final int contentsIndex;

	/**
	 * Null until setDefaults is called; it is returned exactly as stored.
	 */
	private BlockDefaults defaults;
	/**
	 * False until the comparison marks the element through setChanged.
	 */
	private boolean changed;

	protected ElementBase(int contentsIndex) {
		this.contentsIndex = contentsIndex;
	}

	public int getAddress() {
		return contentsIndex;
	}

	public void setDefaults(BlockDefaults defaults) {
		this.defaults = defaults;
	}

	public BlockDefaults getDefaults() {
		return defaults;
	}

	/** Whether the comparison found the element changed. */
	public boolean isChanged() {
		return changed;
	}

	public void setChanged(boolean changed) {
		this.changed = changed;
	}
}
