/*
 * Scores a pair of named port elements 1 when they correspond and 0 otherwise. Both port names
 * must exist, and when both have a name attribute the values must be equal. The parent blocks then
 * pick the test: chart output ports go through the block differ's port compatibility check,
 * subsystem outport blocks go through its Stateflow matcher, integrator ports use a port-number
 * table, and anything else needs equal names.
 */
package jaltalio;

class BlockAttributeComparator extends StructuralComparator implements
    SimilarityMeasure {
  /**
   * Supplies the comparator whose compatibility and Stateflow matching decide pairs inside charts
   * and subsystems.
   */
  final BlockDiffer differ;

  BlockAttributeComparator(BlockDiffer differ) {
    this.differ = differ;
  }

  @Override
  public float compare(ModelElement element1, ModelElement element2) {
    NamedElement tmp = (NamedElement)element1;
    NamedElement tmp2 = (NamedElement)element2;
    String name1 = tmp.getPortName();
    String name2 = tmp2.getPortName();
    if (name1 == null || name2 == null)
      return 0f;
    Attribute attr1 = tmp.getNameAttribute();
    Attribute attr2 = tmp2.getNameAttribute();
    if (attr1 != null && attr2 != null) {
      String value1 = attr1.getValue().asString();
      String value2 = attr2.getValue().asString();
      if (!value1.equals(value2))
        return 0f;
    }
    // Both parents are cast to Block, so each element's parent must be a Block.
    Block block1 = (Block)tmp.getParent();
    Block block2 = (Block)tmp2.getParent();
    boolean match;
    if (block1.getMachine() != null && block2.getMachine() != null) {
      Component2 comp1 = StateflowMergeScripts.findOutputPort(block1
          .getChart(), name1);
      Component2 comp2 = StateflowMergeScripts.findOutputPort(block2
          .getChart(), name2);
      match = differ.comparator.isCompatible(comp1, comp2);
    } else if (block1.getSubsystem() != null && block2.getSubsystem() != null) {
      Block block3 = ModelUtils.findOutportByPort(block1.getSubsystem(), name1);
      Block block4 = ModelUtils.findOutportByPort(block2.getSubsystem(), name2);
      match = differ.comparator.matchStateflow(block3, block4);
    } else if (block1.getBlockType().equals("DiscreteIntegrator")
        || block1.getBlockType().equals("Integrator")) {
      // Only the left block's type is tested. Each flag defaults to off when the parameter is
      // missing or its value is not exactly "on".
      Attribute a1 = block1.getParameter("ShowStatePort");
      Attribute a2 = block1.getParameter("ShowSaturationPort");
      Attribute b1 = block2.getParameter("ShowStatePort");
      Attribute b2 = block2.getParameter("ShowSaturationPort");
      boolean aState = (a1 == null) ? false : "on".equals(a1.getValue()
          .asString());
      boolean aSat = (a2 == null) ? false : "on".equals(a2.getValue()
          .asString());
      boolean bState = (b1 == null) ? false : "on".equals(b1.getValue()
          .asString());
      boolean bSat = (b2 == null) ? false : "on".equals(b2.getValue()
          .asString());
      // Ports 2 and 3 can pair across blocks. For example, left "2" with right "3" matches when
      // the left saturation port is not on. Two "2" ports match only when both flags agree on both
      // blocks. Port "1" matches only "1", and other names compare by equality.
      if (name1.equals("1")) {
        match = name2.equals("1");
      } else if (name1.equals("2")) {
        if (name2.equals("2")) {
          match = aState == bState && aSat == bSat;
        } else if (name2.equals("3")) {
          match = !aSat;
        } else
          match = false;
      } else if (name1.equals("3")) {
        if (name2.equals("3")) {
          match = true;
        } else if (name2.equals("2")) {
          match = !bSat;
        } else
          match = false;
      } else {
        match = name1.equals(name2);
      }
    } else {
      match = name1.equals(name2);
    }
    return (match) ? 1f : 0f;
  }

}
