/*
 * Box state that is bound to an owning block. When that block is a subsystem block, its children
 * also include the children of the owner block's chart.
 */
package jaltalio;

import java.util.Collection;

public class AtomicBoxState extends BoxNode implements AtomicUnit
{
  // FIELDS
  private Block owner;

  // CONSTRUCTORS
  protected AtomicBoxState (ModelSource src)
  {
    super(src);
  }

  @Override
  public String getTypeName ()
  {
    return "Stateflow.AtomicBox";
  }

  @Override
  public Collection getChildren() {
    Collection res = super.getChildren();
    // The owner's chart children are added only when an owner is set and it is a subsystem block;
    // otherwise only the box's own children are returned.
    if (owner != null && ModelUtils.isSubSystemBlock(owner))
      res.addAll(owner.getChart().getChildren());
    return res;
  }

  @Override
  public void setOwner (Block owner)
  {
    this.owner = owner;
  }

  @Override
  public Block getOwner ()
  {
    return owner;
  }

  @Override
  public ChartState getChartOfOwner ()
  {
    // Needs setOwner to have run first, or this throws NullPointerException.
    return owner.getChart();
  }
}
