package jaltalio;

/**
 * Two rows, one of each table, that hold the same values.
 */
public class MatchPair {

	private final ComparisonResult.Entry left;
	private final ComparisonResult.Entry right;

	/**
	 * Both rows are stored as given; this class does not check that their values agree.
	 */
	public MatchPair(ComparisonResult.Entry left, ComparisonResult.Entry right) {
		this.left = left;
		this.right = right;
	}

	public ComparisonResult.Entry getLeft() {
		return left;
	}

	public ComparisonResult.Entry getRight() {
		return right;
	}
}
