package jaltalio;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * A set of associations, in the order they were added; an association for the same pair of
 * elements is held once.
 */
public class AssociationSet implements Iterable<Association> {
	private final Set<Association> associations = new LinkedHashSet<Association>();

	public AssociationSet() {
	}

	/**
	 * A set of the given associations; plain element pairs are taken as associations with the full
	 * score.
	 */
	public AssociationSet(Collection pairs) {
		// Raw collection: an item that is neither an Association nor an AttributeValue throws
		// ClassCastException.
		for (Object pair : pairs) {
			add(pair instanceof Association ? (Association) pair : new Association((AttributeValue) pair));
		}
	}

	/**
	 * Adds the association; a null association (a pair that could not be formed) is ignored.
	 */
	public void add(Association association) {
		// Null is dropped here, so the set never holds null.
		if (association != null) {
			associations.add(association);
		}
	}

	/**
	 * Adds every association of the given set.
	 */
	public void add(AssociationSet other) {
		addAll(other);
	}

	public void addAll(AssociationSet other) {
		// Skips the null check; the other set never holds null.
		associations.addAll(other.associations);
	}

	/**
	 * Adds the given associations.
	 */
	public void addAll(Collection<Association> others) {
		for (Association association : others) {
			add(association);
		}
	}

	public boolean contains(AttributeValue pair) {
		return associations.contains(pair);
	}

	public int size() {
		return associations.size();
	}

	@Override
	public Iterator<Association> iterator() {
		return associations.iterator();
	}

	/**
	 * A copy in insertion order.
	 */
	public List<Association> asList() {
		return new ArrayList<Association>(associations);
	}

	public Set<Association> toSet() {
		return new LinkedHashSet<Association>(associations);
	}

	public Set<Association> getAssociations() {
		// A read-only view that follows later changes.
		return Collections.unmodifiableSet(associations);
	}

	/**
	 * The associations as element pairs.
	 */
	public List<AttributeValue> getValues() {
		return new ArrayList<AttributeValue>(associations);
	}

	/**
	 * The sum of the scores of the associations.
	 */
	public float score() {
		// 0 for an empty set.
		float sum = 0f;
		for (Association association : associations) {
			sum += association.getScore();
		}
		return sum;
	}

	/**
	 * Leaves each element in at most one association: associations are kept in descending score,
	 * and one whose left or right element is already taken is dropped.
	 */
	public void normalize() {
		List<Association> sorted = asList();
		// The sort is stable, so among equal scores the association added first wins.
		Collections.sort(sorted, Comparator.comparing(Association::getScore).reversed());
		// Identity sets: an element counts as taken by reference, not by equals.
		Set<ModelElement> lefts = Collections.newSetFromMap(new IdentityHashMap<ModelElement, Boolean>());
		Set<ModelElement> rights = Collections.newSetFromMap(new IdentityHashMap<ModelElement, Boolean>());
		Set<Association> kept = new HashSet<Association>();
		// Example: (a,x,0.9), (a,y,0.8), (b,x,0.7), (b,y,0.6) keeps (a,x) and (b,y).
		for (Association association : sorted) {
			if (!lefts.contains(association.getLeft()) && !rights.contains(association.getRight())) {
				lefts.add(association.getLeft());
				rights.add(association.getRight());
				kept.add(association);
			}
		}
		// retainAll keeps the insertion order of the survivors.
		associations.retainAll(kept);
	}
}
