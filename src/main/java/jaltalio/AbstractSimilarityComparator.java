package jaltalio;

/**
 * Generic class for comparing the similarity of two components.
 */
abstract class AbstractSimilarityComparator extends AbstractComparator implements
    SimilarityMeasure {
  /**
   * Both elements must be Component2 instances, or the casts throw ClassCastException.
   */
  @Override
  public float compare(ModelElement element1, ModelElement element2) {
    Component2 comp1 = (Component2)element1;
    Component2 comp2 = (Component2)element2;
    // Components of different concrete classes never match, regardless of weight.
    if (comp1.getClass() != comp2.getClass())
      return 0f;
    // an input port must not be associated to an output port and vice versa
    if (!isCompatible(comp1, comp2))
      return 0f;
    // Weight dominates the result. For example, weight blend 0.9 and structure 0.5 give 0.9*0.9 +
    // 0.1*0.5 = 0.86.
    float weightRanking = blendScore(comp1.getWeight(), comp2.getWeight());
    // compute structural information about the components
    float nearnessSimilarity = structuralScore(comp1, comp2);
    // computed weighted average
    return 0.9f * weightRanking + 0.1f * nearnessSimilarity;
  }

  /**
   * Test if a pair of components from two distinct models are input or output ports
   * they are are comparable.
   * @param comp1 The first component.
   * @param comp2 The second component.
   * @return <code>true</code> if port types are compatible.
   */
  protected boolean isCompatible(Component2 comp1, Component2 comp2) {
    // Input ports pair only with input ports, output ports only with output ports, and components
    // that are neither pair with each other. A port never pairs with a non-port.
    if (!StateflowMergeScripts.isInputPort(comp1) && !StateflowMergeScripts.isInputPort(comp2)) {
      if (!StateflowMergeScripts.isOutputPort(comp1) && !StateflowMergeScripts.isOutputPort(comp2))
        return true;
      else
        return StateflowMergeScripts.isOutputPort(comp1) && StateflowMergeScripts.isOutputPort(comp2);
    } else
      return StateflowMergeScripts.isInputPort(comp1) && StateflowMergeScripts.isInputPort(comp2);
  }
}
