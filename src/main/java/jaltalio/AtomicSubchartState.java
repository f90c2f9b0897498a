/*
 * Subchart state bound to an owning block, set through setOwner. Its children gain the children of
 * the owner block's chart when that block is a subsystem block.
 */
package jaltalio;

import java.util.Collection;

public class AtomicSubchartState extends ChartState2 implements AtomicUnit
{
  private Block owner;

  protected AtomicSubchartState (ModelSource modelSource)
  {
    super(modelSource);
  }

  @Override
  public String getTypeName ()
  {
    return "Stateflow.AtomicSubchart";
  }

  @Override
  public Collection getChildren() {
    Collection c = super.getChildren();
    // Without an owner, or with a non-subsystem owner, the collection from the superclass is
    // returned as is.
    if (owner != null && ModelUtils.isSubSystemBlock(owner))
      c.addAll(owner.getChart().getChildren());
    return c;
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
}
