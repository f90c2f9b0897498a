/*
 * Hook that routes each call to the left or right fields of the element's state in the current
 * merge session, according to the side argument.
 */
package jaltalio;

public class SidedValueAccessor extends DiffHook {
  @Override
  public AttributeValue getValue(ModelElement element, DiffContext side) {
    // Any side not equal to LEFT is treated as right, and a null side throws because equals is
    // called on it. Every method uses the same test.
    if (side.equals(DiffContext.LEFT))
      return (MergeSession.getInstance().getContext().getElementState(element).getLeftValue());
    else
      return (MergeSession.getInstance().getContext().getElementState(element).getRightValue());
  }

  @Override
  public void setValue(ModelElement e, AttributeValue v, DiffContext side) {
    if (side.equals(DiffContext.LEFT))
      MergeSession.getInstance().getContext().getElementState(e).setLeftValue(v);
    else
      MergeSession.getInstance().getContext().getElementState(e).setRightValue(v);
  }

  @Override
  public boolean isChecked(ModelElement e, DiffContext side) {
    if (side.equals(DiffContext.LEFT))
      return (MergeSession.getInstance().getContext().getElementState(e).isLeftChecked());
    else
      return (MergeSession.getInstance().getContext().getElementState(e).isRightChecked());
  }

  @Override
  public void reset(ModelElement e, DiffContext side) {
    if (side.equals(DiffContext.LEFT))
      MergeSession.getInstance().getContext().getElementState(e).resetLeft();
    else
      MergeSession.getInstance().getContext().getElementState(e).resetRight();
  }
}
