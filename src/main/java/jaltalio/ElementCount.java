package jaltalio;

/**
 * A running count of model elements.
 */
public class ElementCount {
	/**
	 * Starts at zero and grows by one per increment.
	 */
	private int count;

	public void increment() {
		count++;
	}

	public int getCount() {
		return count;
	}
}
