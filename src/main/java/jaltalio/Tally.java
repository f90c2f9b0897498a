package jaltalio;

/**
 * How many candidates hold an association.
 */
public class Tally {
	private final Association association;
	private int count;

	/**
	 * The count can change after creation; the association cannot.
	 */
	public Tally(Association association, int count) {
		this.association = association;
		this.count = count;
	}

	public Association getAssociation() {
		return association;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}
}
