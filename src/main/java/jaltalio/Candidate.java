package jaltalio;

import java.util.ArrayList;
import java.util.List;

/**
 * A candidate association found by {@link MatchFinder}, held as a one-element association set.
 * Its rivals are the other candidates that want its left or its right element; its degree counts
 * the candidates competing for those elements, itself included.
 */
public class Candidate extends AssociationSet {
	private final Association association;
	private final List all;
	private final List<Candidate> rivals = new ArrayList<Candidate>();

	/**
	 * @param association the candidate association
	 * @param all the list of all candidates, shared by them and complete when
	 *            {@link #computeConflicts} runs
	 */
	public Candidate(Association association, List all) {
		this.association = association;
		this.all = all;
		// The set holds just this association.
		add(association);
	}

	/**
	 * Finds the rivals among all candidates. Elements that the hook already matched elsewhere
	 * make no difference here; the measure is not needed to tell rivals apart.
	 */
	public void computeConflicts(SimilarityMeasure measure, DiffHook hook) {
		// Cleared first, so a repeated call does not keep rivals found earlier.
		rivals.clear();
		for (Object o : all) {
			Candidate other = (Candidate) o;
			// Compared by identity: rivals share the very same left or right element object.
			if (other != this && (other.association.getLeft() == association.getLeft()
					|| other.association.getRight() == association.getRight())) {
				rivals.add(other);
			}
		}
	}

	public int getDegree() {
		// A candidate without rivals has degree 1.
		return rivals.size() + 1;
	}

	/**
	 * Tells whether the other candidate wants an element of this one, so both cannot be chosen.
	 */
	public boolean conflictsWith(Candidate other) {
		// Meaningful only after computeConflicts has run.
		return rivals.contains(other);
	}
}
