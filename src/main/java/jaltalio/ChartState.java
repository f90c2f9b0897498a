/*
 * Chart node that tracks its owning block, an optional machine reference and an optional atomic
 * owner. getChart returns the chart itself, so chart lookups from its states stop here. setBlock
 * makes the block the parent and walks the whole chart tree, linking each SimulinkFunctionState
 * and SimulinkBasedState to a block of the same name in the block's child system. The type name
 * comes from the "type" attribute, and build, getDisplayName and getEmlId all need the owner block
 * set first.
 */
package jaltalio;

import java.util.Collection;
import java.util.Map;

public class ChartState extends ChartLink
{
  private Block owner;
  private MachineRef machineRef;

  private AtomicUnit atomicOwner;

  public ChartState (ModelSource src)
  {
    super(src);
  }

  @Override
  public ChartState getChart ()
  {
    return this;
  }

  public Block getOwner ()
  {
    return owner;
  }

  @Override
  public String getKind ()
  {
    return "chart";
  }

  public void setOwner (Block owner)
  {
    this.owner = owner;
  }

  /**
   * Sets the block of the chart, which becomes the chart's parent in the model tree, and links the
   * Simulink functions and Simulink based states of the chart to their blocks in the block's system.
   */
  public void setBlock (Block block)
  {
    setOwner(block);
    setParentSilently(block);
    // Linking runs only when the block has a child system; otherwise function and action states
    // get no owner from here.
    if (block.getChildSystem() != null)
      linkSimulinkObjects(this, block.getChildSystem());
  }

  private static void linkSimulinkObjects (ModelElement parent, SystemElement system)
  {
    // Depth-first recursion over every child, including matched ones, so function states nested
    // inside substates are linked too.
    for (ModelElement e : parent.getChildren())
    {
      if (e instanceof SimulinkFunctionState || e instanceof SimulinkBasedState)
      {
        StructuredAttribute sl = ((AbstractState) e).getStructured("simulink");
        Attribute nameAttr = (sl == null) ? null : sl.getAttribute("blockName");
        // Uses simulink.blockName when present, otherwise the element's own name; for example, a
        // function named f with no blockName looks up the child block "f".
        String name = (nameAttr != null) ? nameAttr.getValue().asString() : e.getName();
        Block owner = ModelUtils.findChildBlockByName(system, name);
        if (e instanceof SimulinkFunctionState)
          ((SimulinkFunctionState) e).setOwner(owner);
        else
          ((SimulinkBasedState) e).setOwner(owner);
      }
      linkSimulinkObjects(e, system);
    }
  }

  public Block getBlock ()
  {
    return owner;
  }

  public Block getOwnerBlock ()
  {
    return owner;
  }

  public MachineState getMachine ()
  {
    // The context is cast to MachineState, so a chart whose context is another ChartContext throws
    // ClassCastException here.
    return (MachineState) context;
  }

  @Override
  public void initialize (ModelNode parent, ChartState chart,
                          ChartContext ctx, Map<String, GroupedElement> idMap)
  {
    super.initialize(parent, chart, ctx, idMap);
    this.context = ctx;
  }

  /**
   * Sets the machine as context before resolving the "machine" and "viewObj" references.
   */
  public void init (MachineState machine, Map<String, GroupedElement> idMap)
  {
    this.context = machine;
    initSubobject("machine", idMap);
    initSubobject("viewObj", idMap);
  }

  public void build ()
  {
    // Copies the owner block's name into the existing "name" attribute; it throws
    // NullPointerException if no owner is set or the chart has no "name" attribute.
    ExpressionValue value = ExpressionValue.forName(owner.getName());
    getNameProperty().setValue(value);
  }

  public Attribute getNameProperty ()
  {
    return attributes.get("name");
  }

  @Override
  public String getLabelKey ()
  {
    return "name";
  }

  public String getOwnerText ()
  {
    return ModelUtils.toIX((ModelElement) owner).getText();
  }

  /**
   * Returns the display name of the owning block.
   */
  @Override
  public String getDisplayName ()
  {
    return owner.getDisplayName();
  }

  public String getEmlId ()
  {
    return owner.getName();
  }

  public void setMachineRef (MachineRef ref)
  {
    this.machineRef = ref;
  }

  public String getMachineId ()
  {
    // Requires setMachineRef to have been called, or this throws NullPointerException.
    return machineRef.getValue().asString();
  }

  @Override
  public boolean hasContents ()
  {
    // A chart whose only content is a machine reference still counts as having contents.
    return super.hasContents() || machineRef != null;
  }

  @Override
  public Collection getAllElements ()
  {
    // The machine reference is appended after the superclass elements, here and in getChildren.
    Collection res = super.getAllElements();
    if (machineRef != null)
      res.add(machineRef);
    return res;
  }

  @Override
  public Collection getChildren ()
  {
    Collection res = super.getChildren();
    if (machineRef != null)
      res.add(machineRef);
    return res;
  }

  public MachineRef getMachineRef ()
  {
    return machineRef;
  }

  @Override
  public String getTypeName ()
  {
    // Checks run in the order EML, truth table, event table, each an exact case-sensitive match on
    // the "type" attribute; a missing or other type gives the plain chart name.
    if (isEmlChart())
      return "Stateflow.EMChart";
    if (isTruthTable())
      return "Stateflow.TruthTableChart";
    if (isEventTable())
      return "Stateflow.StateTransitionTableChart";
    return "Stateflow.Chart";
  }

  public boolean isTruthTable ()
  {
    Attribute attr = getTypeProperty();
    return (attr != null) && "TRUTHTABLE_CHART".equals(attr.getValue().asString());
  }

  public boolean isEventTable ()
  {
    Attribute attr = getTypeProperty();
    return (attr != null) && "STATE_EVENT_TABLE_CHART".equals(attr.getValue().asString());
  }

  public boolean isEmlChart ()
  {
    Attribute attr = getTypeProperty();
    return (attr != null) && "EML_CHART".equals(attr.getValue().asString());
  }

  public boolean isEmChart ()
  {
    return isEmlChart();
  }

  public boolean isMatlabFunction ()
  {
    return isEmlChart();
  }

  public boolean isGraphicalFunction ()
  {
    return isEmlChart();
  }

  public boolean isReferenceChart ()
  {
    return isEmlChart();
  }

  /** Whether the chart's content is code rather than a diagram, so it shows no objects. */
  public boolean isCollapsed ()
  {
    return isEmlChart() || isTruthTable();
  }

  /** Whether the chart is the chart of an atomic subchart or box. */
  public boolean isEmbedded ()
  {
    return atomicOwner != null;
  }

  /** Whether the chart's block is a link to a library block. */
  public boolean isLinked ()
  {
    return (owner != null) && (owner.getReference() != null);
  }

  public Attribute getTypeProperty ()
  {
    return attributes.get("type");
  }

  public void setAtomicOwner (AtomicUnit owner)
  {
    this.atomicOwner = owner;
  }

  /** Makes the atomic subchart or box the owner of this chart. */
  public void addAtomicUnit (AtomicUnit unit)
  {
    setAtomicOwner(unit);
  }

  public AtomicUnit getAtomicOwner ()
  {
    return atomicOwner;
  }

}
