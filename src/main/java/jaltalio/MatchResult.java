package jaltalio;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The element pairs found by matching two models or subsystems.
 */
public class MatchResult {
	private final Set<AttributeValue> matches;

	public MatchResult() {
		// Insertion-ordered, so matches come back in the order they were added.
		this(new LinkedHashSet<AttributeValue>());
	}

	/**
	 * The given set is used directly, not copied, so add writes into the caller's set.
	 */
	public MatchResult(Set matches) {
		this.matches = matches;
	}

	public void add(AttributeValue match) {
		matches.add(match);
	}

	/**
	 * The live set, not a copy.
	 */
	public Set getMatches() {
		return matches;
	}
}
