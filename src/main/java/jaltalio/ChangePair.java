package jaltalio;

/**
 * Two matching rows that stand at different positions in their tables, so the row moved.
 */
public class ChangePair extends MatchPair {

	public ChangePair(ComparisonResult.Entry left, ComparisonResult.Entry right) {
		// Both entries go to MatchPair; the type alone marks the rows as moved.
		super(left, right);
	}
}
