package jaltalio;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Computes matching of elements in two sets of model elements. Groups of more than 20 candidates are
 * matched greedily, smaller ones by trying every combination.
 */
public final class MatchFinder {
    private static final Logger LOG = LoggerFactory.getLogger(MatchFinder.class);

    /**
     * Finds set of matches between elements of the given sets. Candidates with more than one association
     * are resolved first, then the single ones are added.
     *
     * @param s1 first set of elements,
     * @param s2 second set of elements,
     * @param sm similarity metric for comparison of vertices,
     * @param hk hook to which the resulting values are applied
     * @param root monitoring object
     *
     * @return set of matches
     */
    public static AssociationSet match(Set s1, Set s2, final SimilarityMeasure sm, final DiffHook hk, ProgressMonitor root) {
        // Every pair from s1 x s2 is compared, so this step costs |s1|*|s2| similarity calls.
        ArrayList candidates = collectCandidates(s1, s2, sm, hk, root);
        ArrayList singles = new ArrayList();
        ArrayList multis = new ArrayList();

        for (Object candidate : candidates) {
            Candidate c = (Candidate) candidate;
            // Candidates whose degree is above 1 compete with others and need resolving; the
            // others go straight into the result.
            if (c.getDegree() > 1) {
                multis.add(c);
            } else {
                singles.add(c);
            }
        }

        AssociationSet result = new AssociationSet();
        
        if (multis.size() > 0) {
            // The exhaustive search tries up to 2^n combinations, so above 20 candidates (over a
            // million) the greedy method is used.
            if (multis.size() > 20) {
                result = matchGreedy(multis, root);
            } else {
                result = matchExhaustive(multis, root);
            }
        }
        addMatches(result, singles);
        
        // The values are copied into a set so each distinct value is applied to the hook only
        // once.
        Set<AttributeValue> distinct = new HashSet<AttributeValue>(result.getValues());
        for (Iterator<AttributeValue> i = distinct.iterator(); i.hasNext();) {
            i.next().apply(hk);
            root.advance(2);
        }

        return result;
    }

    /**
     * Add all respective matches from given list to given set.
     * 
     * @param set set of matches computed so far
     * @param list list of matches to add to given set
     */
    private static void addMatches(AssociationSet set, ArrayList list) {
        AssociationSet all = new AssociationSet();
        for (Iterator i = list.iterator(); i.hasNext();) {
            Candidate c = (Candidate) i.next();
            all.add(c);
        }
        // The singles are normalized before port and outport blocks are dropped, so that filtering
        // sees the normalized associations.
        all.normalize();
        for (Iterator<Association> i = all.iterator(); i.hasNext();) {
            Association a = i.next();
            if (a.getBlock() instanceof Block && isSkippable((Block) a.getBlock())) {
                i.remove();
            }
        }
        for (Iterator i = all.iterator(); i.hasNext();) {
            Association a = (Association) i.next();
            // An association already chosen from the multi-degree groups is never added a second
            // time.
            if (!set.contains(a)) {
                set.add(a);
            }
        }        
    }

    /**
     * True if block is left out of the added single matches.
     *
     * @param block1 block to be tested
     *
     * @return boolean
     */
    private static boolean isSkippable(Block block1)
    {
        return ModelUtils.isPortOrOutport(block1);
    }

    /**
     * Greedily picks associations, those occurring in the most candidates first.
     *
     * @param candidates list of groups,
     * @param monitor object to handle monitoring of greedy matcher.
     *
     * @return set of picked associations
     */
    private static AssociationSet matchGreedy(ArrayList candidates, ProgressMonitor monitor) {
        AssociationSet picked = new AssociationSet();
        Map tally = new HashMap();
        for (Iterator i = candidates.iterator(); i.hasNext();) {
            monitor.step();
            Candidate e = (Candidate) i.next();
            for (Iterator j = e.iterator(); j.hasNext();) {
                Association a = (Association) j.next();
                Tally entry = (Tally) tally.get(a);
                if (entry == null) {
                    tally.put(a, new Tally(a, 1));
                } else {
                    // Counts how many candidate groups hold each association.
                    entry.setCount(entry.getCount() + 1);
                }
            }
        }
        Tally[] tallyArray = new Tally[tally.values().size()];

        Tally[] ts = (Tally[]) tally.values().toArray(tallyArray);
        Arrays.sort(ts, new TallyComparator());

        // The array is walked from the end, so associations come in descending count, as long as
        // TallyComparator sorts ascending.
        for (int i = ts.length - 1; i >= 0; i--) {
            monitor.step();
            Association z = ts[i].getAssociation();
            if (!picked.contains(z)) {
                picked.add(z);
            }
        }
        return picked;
    }

    /**
     * Collects all pairs of elements with similarity of at least 0.8 as candidates and
     * computes the conflicts among them.
     */
    private static ArrayList collectCandidates(Set s1, Set s2, final SimilarityMeasure sm, final DiffHook hk, ProgressMonitor root) {
        ArrayList candidates = new ArrayList();

        for (Iterator j = s1.iterator(); j.hasNext();) {
            root.step();

            // Elements of both sets must be Blocks, or the cast throws.
            Block a = (Block) j.next();
            for (Iterator k = s2.iterator(); k.hasNext();) {
                Block b = (Block) k.next();

                float value = sm.compare(a, b);
                final float minValue = 0.8F;
                // Only pairs scoring at least 0.8 become candidates.
                if (value >= minValue) {
                    Association e = new Association(a, b, value);
                    candidates.add(new Candidate(e, candidates));
                }
            }
        }
        // Conflicts are computed only once every candidate exists, because each candidate holds
        // the shared list.
        for (int i = 0; i < candidates.size(); i++) {
            root.step();

            Candidate c = (Candidate) candidates.get(i);
            c.computeConflicts(sm, hk);
        }
        return candidates;
    }

    /**
     * Tries every combination of the given candidates, skipping combinations that contain a pair
     * marked in the matrix, and keeps the one with the most associations, then the highest score.
     *
     * @param candidates given candidates,
     * @param root monitoring object.
     *
     * @return best combined set of associations
     */
    private static AssociationSet matchExhaustive(ArrayList candidates, ProgressMonitor root) {
        int length = candidates.size();
        boolean[][] matrix = buildConflictMatrix(candidates, root);
        int[] indices = orderByDegree(matrix);

        Set infeasible = collectSubsets(indices, matrix);

        String state = "";
        // A string of n ones gives max = 2^n - 1. For n = 3, "111" parses to 7.
        for (int i = 0; i < length; i++) {
            state += "1";
        }
        BigInteger max = new BigInteger(state, 2);
        // Counting starts at 1, so the empty combination is never built.
        BigInteger current = BigInteger.ONE;
        AssociationSet best = new AssociationSet();

        while (current.compareTo(max) <= 0) {
            root.step();

            BigInteger d = null;
            for (Iterator i = infeasible.iterator(); i.hasNext();) {
                d = (BigInteger) i.next();
                BigInteger overlap = current.and(d);
                if (overlap.compareTo(d) == 0) {
                    break;
                }
                d = null;
            }
            // If current contains a marked pair, the lowest bit of that pair is added to jump past
            // the combination. Example: current 0110 with marked pair 0110 becomes 1000.
            if (d != null) {
                int index = d.getLowestSetBit();
                current = current.add(BigInteger.ZERO.setBit(index));
            } else {
                AssociationSet alt = buildCandidate(current, indices, candidates);
                // More associations win first; the score only breaks ties in size.
                if (alt.size() > best.size()) {
                    best = alt;
                }
                else if (alt.size() == best.size() && alt.score() > best.score())
                {
                    best = alt;
                }
                current = current.add(BigInteger.ONE);
            }
        }
        return best;
    }

    /**
     * Joins candidates represented by current bit state.
     *
     * @param current BigInteger represents actually processed combination from binary mask,
     * @param indices array of indices to current combinations
     * @param candidates list of candidates of pairings
     *
     * @return combined set of pairing
     */
    private static AssociationSet buildCandidate(BigInteger current, int[] indices, ArrayList candidates) {
        AssociationSet alt = new AssociationSet();

        int length = indices.length;
        String state = current.toString(2);
        String padding = "";
        // Left-pads with zeros to n digits, so character i lines up with indices[i]. With n = 4, 5
        // becomes "0101".
        for (int i = 0; i < length - state.length(); i++) {
            padding += "0";
        }
        state = padding+state;

        for (int i = 0; i < state.length(); i++) {
            char c = state.charAt(i);
            if (c == '1') {
                alt.addAll((AssociationSet) candidates.get(indices[i]));
            }
        }
        return alt;
    }

    /**
     * Collects the pairs marked in the matrix. Each pair is encoded as a BigInteger with the bits
     * of both candidates set, following the given order.
     *
     * @param indices candidate indices in the order used for the bits
     * @param matrix pairwise matrix of the candidates
     *
     * @return encoded pairs
     */
    private static Set collectSubsets(int[] indices, boolean[][] matrix) {
        Set subsets = new HashSet();
        int n = indices.length;
        for (int i = 0; i < n; i++) {
            for (int j = 0; j < n; j++) {
                if (!matrix[indices[i]][indices[j]]) {
                    continue;
                }
                // Character i in buildCandidate is bit n-i-1, so the pair's bits here follow the
                // same order.
                BigInteger d = BigInteger.ZERO.setBit(n - i - 1).setBit(n - j - 1);
                subsets.add(d);
            }
        }
        return subsets;
    }

    /**
     * Computes for each candidate the number of marked entries in its row of the matrix.
     *
     * @param matrix pairwise matrix of the candidates
     *
     * @return array of indices sorted according to degree value
     */
    private static int[] orderByDegree(boolean[][] matrix) {
        int size = matrix.length;
        int[] scores = new int[size];

        for (int i = 0; i < size; i++) {
            scores[i] = 0;
            for (int j = 0; j < size; j++) {
                if (matrix[i][j]) {
                    scores[i]++;
                }
            }
        }
        IndexedDegree[] dg = new IndexedDegree[size];
        for (int i = 0; i < size; i++) {
            dg[i] = new IndexedDegree(i, scores[i]);
        }
        Arrays.sort(dg, new DegreeComparator());

        int[] indices = new int[size];
        for (int i = 0; i < size; i++) {
            // dg is read backwards, so the indices come out in descending degree when
            // DegreeComparator sorts ascending.
            indices[i] = dg[size - i - 1].getIndex();
        }
        return indices;
    }

    /**
     * Builds a symmetric <code>n x n</code> matrix over the given pairings. An entry holds
     * {@code conflictsWith} for the pair; the diagonal elements are {@code false}.
     *
     * @param candidates pairings to compare,
     * @param root monitoring object
     *
     * @return matrix of the pairwise results
     */
    private static boolean[][] buildConflictMatrix(ArrayList candidates, ProgressMonitor root)
    {
        int size = candidates.size();
        boolean[][] matrix = new boolean[size][size];

        for (int i = 0; i < size; i++) {
            root.step();

            for (int j = 0; j < size; j++) {
                if (i == j) {
                    matrix[i][j] = false;
                }
                else if (i > j) {
                    boolean flag = ((Candidate) candidates.get(i)).conflictsWith((Candidate) candidates.get(j));
                    matrix[i][j] = flag;
                    matrix[j][i] = flag;
                }
            }
        }

        return matrix;
    }
}
