package jaltalio;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/**
 * Spreads matches along the connections of matched blocks: the unmatched blocks connected to
 * both blocks of a match in the same direction are matched by similarity, and the new matches
 * spread further in turn.
 */
public final class MatchRefiner {
	private static final float THRESHOLD = 0.8f;

	private MatchRefiner() {
	}

	/**
	 * Returns the matches found beyond the given ones; they are recorded in the hook.
	 */
	public static AssociationSet refine(AssociationSet associations, SimilarityMeasure measure, DiffHook hook, ProgressMonitor monitor) {
		AssociationSet result = new AssociationSet();
		// New matches are appended to the end, so matching spreads breadth-first; the given
		// associations are never added to the result.
		LinkedList<Association> pending = new LinkedList<Association>(associations.asList());
		while (!pending.isEmpty()) {
			// Checked once per association, so cancelling takes effect between associations.
			monitor.checkCanceled();
			Association association = pending.removeFirst();
			// Incoming and outgoing neighbours are matched separately, so a block is paired only
			// with one connected in the same direction.
			for (LineDirection direction : Arrays.asList(LineDirection.IN, LineDirection.OUT)) {
				SetMatcher matcher = new SetMatcher(blocks(association.getLeft(), direction), blocks(association.getRight(), direction), hook);
				matcher.match(measure, THRESHOLD, monitor);
				for (Association found : matcher.getMatches()) {
					result.add(found);
					// Each new match is queued as well, so matching continues along chains of
					// connections.
					pending.add(found);
				}
			}
		}
		return result;
	}

	private static List<Block> blocks(ModelElement element, LineDirection direction) {
		List<Block> blocks = new ArrayList<Block>();
		// Only Block nodes are kept; any other connected node is skipped.
		for (Object node : (Set) ChangeListener2.getConnectedNodes(element, direction)) {
			if (node instanceof Block) {
				blocks.add((Block) node);
			}
		}
		return blocks;
	}
}
