package jaltalio;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Compare components at the highest system hierarchy levels.
 * <p>
 * We first try to associate descendants pairwise.
 */
public class ModelDiffer extends AbstractDiffer {
  /** This object's logger. */
  private static final Logger log = LoggerFactory.getLogger(ModelDiffer.class);

  /**
   * Both model roots are fixed at construction, so an instance diffs exactly one pair of systems.
   */
  private final SystemElement left;
  private final SystemElement right;

  /**
   * Compare two models.
   * @param system1 The system on the left side.
   * @param system2 The system on the right side.
   * @param hook Manages data accessed by various algorithms.
   */
  public ModelDiffer(SystemElement system1, SystemElement system2,
      DiffHook hook) {
    super(hook);
    this.left = system1;
    this.right = system2;
  }

  /**
   * Compute differences between master model and other model.
   * <p>
   * @param monitor Callback.
   * @return A set of associated model elements.
   */
  public AssociationSet diff(ProgressMonitor monitor) {
    // compare logical element that represent the system
    Association system = diffPair(left, right, monitor);
    // Compare all top level blocks and associate them.
    List systemBlocks1 = collectBlocks(left, DiffContext.LEFT);
    List systemBlocks2 = collectBlocks(right, DiffContext.RIGHT);
    AssociationSet blockAssociations;
    blockAssociations = diffBlocks(systemBlocks1, systemBlocks2, monitor);

    AssociationSet annotAssociations;
    List annot1 = left.getAnnotations();
    List annot2 = right.getAnnotations();
    annotAssociations = diffAnnotations(annot1, annot2, monitor);

    // With pairing on, the pairs come from the left-side hook values instead of the fresh block
    // matching. The block associations are still added to the result below either way.
    AssociationSet refinedBlocks = usesPairing() ? pairLeftBlocks(left) :
      blockAssociations;

    // compare the contents of all expandable block pairs recursively
    Set blockAssocs2 = new HashSet();
    // Recursion happens only where both sides are expandable. Other pairs keep just their
    // top-level association.
    for (Association association : (Iterable<Association>)refinedBlocks) {
      Block b1 = (Block)association.getLeft();
      Block b2 = (Block)association.getRight();
      if (b1.isExpandable() && b2.isExpandable()) {
        blockAssocs2.addAll(new BlockDiffer(b1, b2, hook).diff(monitor).toSet());
      }
    }
    // compute line associations
    AssociationSet lineAssociations = diffLines(refinedBlocks, monitor);

    // Later duplicates collapse in the set, so an association found by two passes appears once.
    Set superSet = new HashSet();
    superSet.add(system);
    superSet.addAll(blockAssociations.toSet());
    superSet.addAll(annotAssociations.toSet());
    superSet.addAll(lineAssociations.toSet());
    superSet.addAll(blockAssocs2);

    AssociationSet associations = new AssociationSet(superSet);
    // Refinement runs over the combined result, and whatever it adds is merged into the same set.
    AssociationSet moreAssociations = refineAssociations(associations, monitor);
    associations.addAll(moreAssociations);

    return associations;
  }

  /**
   * @param system This system might also be the top level of a library model.
   * @param side The model version.
   * @return All associateable subsystems, state charts etc.
   */
  private List collectBlocks(SystemElement system, DiffContext side) {
    // Copies the chart list into a LinkedList, so the removals below leave the system's own list
    // untouched.
    List blocks = new LinkedList(system.getCharts());
    // Reference subsystems are excluded only when the system is Stateflow-wrapped.
    if (ModelUtils.isStateflowWrapped(system)) {
      for (Iterator it = blocks.iterator(); it.hasNext();) {
        Block block = (Block)it.next();
        if (ModelUtils.isReferenceSubsystem(block))
          it.remove();
      }
    }
    // filter checked model elements
    removeSide(blocks, side);
    return blocks;
  }

  /**
   * @param system Look only at blocks assigned to the left side.
   * @return The set of associateable blocks.
   */
  private AssociationSet pairLeftBlocks(SystemElement system) {
    // Only blocks already checked on the left side contribute. Each contributes an association
    // built from its stored value.
    AssociationSet binding = new AssociationSet();
    List<Block> blocks = (List<Block>)system.getCharts();
    for (Block block : blocks) {
      if (!hook.isChecked(block, DiffContext.LEFT))
        continue;
      AttributeValue value = hook.getValue(block, DiffContext.LEFT);
      binding.add(new Association(value));
    }
    return binding;
  }

  /**
   * Filter elements by side which the model versions belong to.
   * @param elements The model elements to filter.
   * @param side the side to remove.
   */
  private void removeSide(List elements, DiffContext side) {
    for (Iterator it = elements.iterator(); it.hasNext();) {
      Block element = (Block)it.next();
      // Elements already checked on this side are assumed settled and are left out of matching.
      if (hook.isChecked(element, side))
        it.remove();
    }
  }

  /**
   * Try to find matching elements.
   * @param leftElements The elements from the left side.
   * @param rightElements The elements to to the right.
   * @param monitor Callback notifier.
   */
  private AssociationSet diffBlocks(List leftElements, List rightElements,
      ProgressMonitor monitor) {
    // LinkedHashSet keeps the input order, so matching order stays deterministic, and it also
    // drops duplicates.
    Set set1 = new LinkedHashSet(leftElements);
    Set set2 = new LinkedHashSet(rightElements);

    log.debug("Comparing blocks...");
    AssociationSet associations = BlockMatcher.match(set1, set2,
        new BlockMatchPredicate(this), new BlockEquivalence(this), hook, monitor);
    BlockSimilarity sim = new BlockSimilarity(this);
    log.debug(" Comparing blocks...");
    // The refined matches are taken out of the candidate pools, so the second, similarity-only
    // pass sees only elements still unmatched.
    AssociationSet forth = MatchRefiner.refine(associations, sim, hook, monitor);
    for (Association association : (Iterable<Association>)forth) {
      set1.remove(association.getLeft());
      set2.remove(association.getRight());
    }
    log.debug("  Comparing blocks...");
    AssociationSet force = MatchFinder.match(set1, set2, sim, hook, monitor);
    log.debug("   Comparing blocks...");
    AssociationSet back = MatchRefiner.refine(force, sim, hook, monitor);
    // The first set wins. Later sets that repeat an association only log an error.
    AssociationSet total = joinAssociations(associations, forth, force, back);
    return total;
  }

  private AssociationSet diffLines(AssociationSet associations,
      ProgressMonitor monitor) {
    log.debug("Comparing lines...");
    // Lines are matched separately for incoming and outgoing connections of every associated pair,
    // then free-standing unlinked items are matched.
    List associationList = associations.asList();
    AssociationSet result = new AssociationSet();
    // find associated sources and target
    for (Association association : (List<Association>)associationList) {
      ModelElement lhs = association.getLeft();
      ModelElement rhs = association.getRight();
      AssociationSet diffIn = diffElements(lhs, rhs, LineDirection.IN, monitor);
      result.addAll(diffIn);
      AssociationSet diffOut = diffElements(lhs, rhs, LineDirection.OUT, monitor);
      result.addAll(diffOut);
    }
    AssociationSet diffLines = diffLineItems(monitor);
    result.addAll(diffLines);
    AssociationSet copy = new AssociationSet();
    copy.addAll(result);
    return copy;
  }

  private AssociationSet diffLineItems(ProgressMonitor monitor) {
    List items1 = filterUnlinked(left.getBlocks());
    List items2 = filterUnlinked(right.getBlocks());
    SetMatcher matcher = new SetMatcher(items1, items2, hook);
    LineMatchCondition cond = new LineMatchCondition(this);
    // The 0.8 threshold for unlinked items is stricter than the 0.6 used for connected nodes and
    // annotations.
    matcher.match(cond, 0.8f, monitor);
    return new AssociationSet(matcher.getMatches());
  }

  private List filterUnlinked(List items) {
    List result = new ArrayList();
    for (ContainerElement item : (List<ContainerElement>)items) {
      if (ChangeListener2.getLinks(item).isEmpty())
        result.add(item);
    }
    return result;
  }

  private AssociationSet diffElements(ModelElement lhs, ModelElement rhs,
      LineDirection direction, ProgressMonitor monitor) {
    Set leftElements = ChangeListener2.getConnectedNodes(lhs, direction);
    Set rightElements = ChangeListener2.getConnectedNodes(rhs, direction);
    SetMatcher matcher = new SetMatcher(leftElements, rightElements, hook);
    AssociationSet result;
    BlockSimilarity2 similarity = new BlockSimilarity2(this);
    matcher.match(similarity, 0.6f, monitor);
    result = new AssociationSet(matcher.getMatches());
    return result;
  }

  private AssociationSet diffAnnotations(List annot1, List annot2,
      ProgressMonitor monitor) {
    log.debug("Comparing annotations...");
    SetMatcher matcher = new SetMatcher(annot1, annot2, hook);
    AnnotationMatchCondition cond = new AnnotationMatchCondition(this);
    matcher.match(cond, 0.6f, monitor);
    return new AssociationSet(matcher.getMatches());
  }

  private AssociationSet joinAssociations(AssociationSet ... associationSets) {
    if (associationSets.length == 0)
      return new AssociationSet();
    AssociationSet result = new AssociationSet();
    // Insert the first association set
    for (Iterator it1 = associationSets[0].iterator(); it1.hasNext();) {
      Association association = (Association)it1.next();
      result.add(association);
    }
    // join subsequent association sets
    for (int i = 1; i < associationSets.length; i++) {
      AssociationSet associationSet = associationSets[i];
      for (Iterator it1 = associationSet.iterator(); it1.hasNext();) {
        Association association = (Association)it1.next();
        if (result.contains(association)) {
          // The duplicate is not added, so the earlier set's association is kept.
          log.error("Conflict found while joining associations.");
        } else
          result.add(association);
      }
    }
    return result;
  }

  /**
   * Test both blocks to have a similar name
   * @param block1 The block on the left side.
   * @param block2 The block on the right side.
   * @return <code>true</code> if have the same name.
   */
  public boolean haveSameName(Block block1, Block block2) {
    // Both blocks must have an external port. Otherwise the result is false even if the names
    // agree.
    if (!ModelUtils.hasExternalPort(block1) || !ModelUtils.hasExternalPort(block2))
      return false;
    String name1 = getName(block1);
    String name2 = getName(block2);
    // A missing name on the left never matches, even when the right name is also missing.
    return name1 == null ? false : name1.equals(name2);
  }

  private String getName(Block block) {
    // The first named annotation that has a name attribute supplies the name.
    for (Annotation3 annotation : (Collection<Annotation3>)block.getAnnotations()) {
      if (annotation.isNamed()) {
        Attribute attrib = annotation.getNameAttribute();
        if (attrib != null)
          return attrib.getValue().asString();
      }
    }
    return null;
  }
}
