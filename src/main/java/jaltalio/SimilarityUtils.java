/*
 * Static helpers for scoring how alike two model elements are: port index comparison, neighbours
 * reached over lines, fuzzy name-set scores, two ways to blend scores, and a test for whether two
 * element sets share enough names or paired elements. Name sets come from collectNames, which
 * feeds both nameSimilarity and hasEnoughMatches. The pairing state for hasEnoughMatches is read
 * through a DiffHook.
 */
package jaltalio;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class SimilarityUtils {
  /** This object's logger. */
  private static final Logger log = LoggerFactory.getLogger(SimilarityUtils.class);

  public static boolean haveSameInputPort(Block block1, Block block2) {
    Integer inputPortIndex1 = getInputPortIndex(block1);
    Integer inputPortIndex2 = getInputPortIndex(block2);
    return equalPortIndex(inputPortIndex1, inputPortIndex2);
  }

  public static boolean haveSameOutputPort(Block block1, Block block2) {
    Integer outputPortIndex1 = getOutputPortIndex(block1);
    Integer outputPortIndex2 = getOutputPortIndex(block2);
    return equalPortIndex(outputPortIndex1, outputPortIndex2);
  }

  /**
   * Two missing indices count as equal, but one missing index never matches.
   */
  private static boolean equalPortIndex(Integer index1, Integer index2) {
    if (index1 == null && index2 == null)
      return true;
    if (index1 == null || index2 == null)
      return false;
    return index1.equals(index2);
  }

  private static Integer getInputPortIndex(Block block) {
    return block.getPortIndex(PortDirection.IN);
  }

  private static Integer getOutputPortIndex(Block block) {
    return block.getPortIndex(PortDirection.OUT);
  }

  /**
   * Follows lines twice, so the result holds the nodes connected to the direct neighbours. The
   * direct neighbours are included only if they are reached again.
   */
  public static Set getConnected(ModelElement element, LineDirection direction) {
    Set directConnect = ChangeListener2.getConnectedNodes(element, direction);
    Set indirectConnect = ChangeListener2.getConnectedNodes(directConnect, direction);
    return indirectConnect;
  }

  public static Set getConnectedVisible(ModelElement element, LineDirection direction) {
    Set sources = getConnected(element, direction);
    // Reference subsystems are dropped only for a block under a Stateflow parent. The set from
    // getConnected is edited in place and returned.
    if (element instanceof Block && ModelUtils.hasStateflowParent(element)) {
      for (Iterator it = sources.iterator(); it.hasNext();) {
        ModelElement tmp = (ModelElement)it.next();
        if (tmp instanceof Block) {
          Block tmpBlock = (Block)tmp;
          if (ModelUtils.isReferenceSubsystem(tmpBlock))
            it.remove();
        }
      }
    }
    return sources;
  }

  /**
   * Skips elements whose getName throws UnsupportedOperationException or returns null, and equal
   * names collapse into one entry.
   */
  public static Set collectNames(Collection blocks) {
    Set names = new HashSet();
    for (Iterator it = blocks.iterator(); it.hasNext();) {
      String name;
      try {
        ModelElement block = (ModelElement)it.next();
        name = block.getName();
      } catch (UnsupportedOperationException e) {
        continue;
      }
      if (name == null)
        continue;
      names.add(name);
    }
    return names;
  }

  /**
   * Pairs each left name greedily with at most one unused right name, then divides the pairs found
   * by the larger set's size. For example, {x, y} against {x} gives 1 / 2 = 0.5. Both sets empty
   * gives 1, and one empty set gives 0.
   */
  public static float nameSimilarity(Collection set1, Collection set2) {
    Set tmpSet1 = collectNames(set1);
    Set tmpSet2 = collectNames(set2);
    if (tmpSet1.isEmpty() && tmpSet2.isEmpty())
      return 1f;
    float penalty = 0.85f;
    int maxSize = Integer.max(tmpSet1.size(), tmpSet2.size());
    // exact matches subsume fuzzy matches!
    int foundObvious = 0;
    List newSet2 = new ArrayList(tmpSet2);
    for (Iterator it = tmpSet1.iterator(); it.hasNext();) {
      String name1 = (String)it.next();
      // A right name is taken only when its fuzzy score beats 0.85. A case-insensitive match
      // scores 0.99 and stops fuzzy scoring of later names, though a later exact match still
      // replaces it.
      float bestScore = penalty;
      int bestIndex = -1;
      for (int i = 0; i < newSet2.size(); i++) {
        String name2 = (String)newSet2.get(i);
        if (name1.equals(name2)) {
          bestIndex = i;
          break;
        } else if (name1.equalsIgnoreCase(name2)) {
          bestScore = 0.99f;
          bestIndex = i;
          continue;
        }
        if (bestScore >= 0.99f)
          continue;
        // check for substring matches, etc.
        float currentScore = stringSimilarity(name1.toLowerCase(), name2.toLowerCase());
        if (currentScore > bestScore) {
          bestScore = currentScore;
          bestIndex = i;
        }
      }
      if (bestIndex != -1) {
        foundObvious++;
        it.remove();
        newSet2.remove(bestIndex);
      }
    }
    float localRanking = (float)foundObvious / maxSize;
    return localRanking;
  }

  /**
   * @param text1 First string to compare.
   * @param text2 Second string to compare.
   * @return Similarity rating of both strings.
   */
  public static float stringSimilarity(String text1, String text2) {
    return StringSimilarity.similarity(text1, text2);
  }

  /**
   * Blend two scores using exact matches over fuzzy matches.
   * @param score1 First score value.
   * @param score2 Second score value.
   * @return Blended scored value.
   */
  public static float blendScore(float score1, float score2) {
    // score1 is checked first, so an exact first score gets weight 0.95 while an exact second
    // score gets 0.9. When both are below 0.9, the second score adds a damped bonus: 0.5 and 0.8
    // give decay 0.5 * 0.8^3.5 ≈ 0.229 and a result of 0.8 * 0.729 ≈ 0.58.
    if (score1 == 1f) {
      return 0.95f * score1 + 0.05f * score2;
    }
    if (score2 == 1f) {
      return 0.9f * score2 + 0.1f * score1;
    }
    if (score1 >= 0.9f)
      return 0.9f * score1 + 0.1f * score2;
    if (score2 >= 0.9f)
      return 0.9f * score2 + 0.1f * score1;
    float decayRate = (1f - score1) * (float)Math.pow(score2, 3f + (1f - score1));
    return 0.8f * (score1 + decayRate);
  }

  public static float blendExactScore(float score1, float score2) {
    if (score1 == 1f) {
      return 0.95f * score1 + 0.05f * score2;
    }
    if (score2 == 1f) {
      return 0.90f * score2 + 0.10f * score1;
    }
    // Handles exact scores as blendScore does, with no 0.9 cases and a linear bonus: 0.5 and 0.8
    // give 0.85 * (0.5 + 0.5 * 0.8) = 0.765.
    float decayRate = (1f - score1) * score2;
    return 0.85f * (score1 + decayRate);
  }

  /**
   * Get the intersection of two sets.
   * @param ports1 First set.
   * @param ports2 Second set.
   * @return A new set.
   */
  public static Set intersect(Set ports1, Set ports2) {
    // Works on a copy, so neither argument is changed.
    Set result = new HashSet(ports1);
    result.retainAll(ports2);
    return result;
  }

  /**
   * Tests to compare model elements.
   * <p>
   * The threshold is chosen based on the smaller set.
   * @param ports1 First set of blocks.
   * @param ports2 Second set of blocks.
   * @param ratioNum Number of matches relative to smallest set.
   * @return <code>true</code> if required number of elements
   * are found.
   */
  public static boolean hasEnoughMatches(Set ports1, Set ports2, int ratioNum, boolean checkEmpty, DiffHook hook) {
    int size1 = ports1.size();
    int size2 = ports2.size();
    if (!checkEmpty && size1 == 0 && size2 == 0)
      return true;
    if (size1 == 0 || size2 == 0)
      return false;
    int smallSet = Math.min(size1, size2);
    // At most ratioNum matches are required, fewer when a set is smaller: sizes 5 and 3 need 2
    // with ratioNum 2, and 3 with ratioNum 4.
    int required = (smallSet < ratioNum) ? smallSet : ratioNum;
    Set<String> set1 = collectNames(ports1);
    Set<String> set2 = collectNames(ports2);
    Set<String> shared = intersect(set1, set2);
    // First check model names.
    if (shared.size() >= required)
      return true;
    // Then also look at connected model elements.
    int foundConnects = 0;
    for (Iterator<ModelElement> it1 = ports1.iterator(); it1.hasNext();) {
      ModelElement sourceNode = it1.next();
      AttributeValue value1 = hook.getValue(sourceNode, DiffContext.LEFT);
      if (value1 == null)
        continue;
      for (Iterator<ModelElement> it2 = ports2.iterator(); it2.hasNext();) {
        ModelElement targetNode = it2.next();
        AttributeValue value2 = hook.getValue(targetNode, DiffContext.RIGHT);
        if (value2 == null)
          continue;
        // Values are compared by reference, so a pair counts only when the hook holds the same
        // value object for both elements. Each such pair counts, so one left element may add
        // several.
        if (value1 != value2)
          continue;
        foundConnects++;
        if (foundConnects >= required)
          return true;
      }
    }
    return false;
  }
}
