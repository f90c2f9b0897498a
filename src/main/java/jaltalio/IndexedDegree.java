package jaltalio;

/**
 * The degree of the candidate at an index of the candidate list.
 */
public class IndexedDegree {
	/**
	 * Position in the candidate list that the degree belongs to.
	 */
	private final int index;
	private final int degree;

	public IndexedDegree(int index, int degree) {
		this.index = index;
		this.degree = degree;
	}

	public int getIndex() {
		return index;
	}

	public int getDegree() {
		return degree;
	}
}
