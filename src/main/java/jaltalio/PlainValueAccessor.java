/*
 * Hook that ignores the side argument: every read, write, check and reset goes to the left fields
 * of the element's state in the current merge session, so LEFT and RIGHT calls share one slot.
 */
package jaltalio;

public class PlainValueAccessor extends DiffHook {
  @Override
  public AttributeValue getValue(ModelElement element, DiffContext side) {
    return (MergeSession.getInstance().getContext().getElementState(element).getLeftValue());
  }

  @Override
  public void setValue(ModelElement e, AttributeValue v, DiffContext side) {
    MergeSession.getInstance().getContext().getElementState(e).setLeftValue(v);
  }

  @Override
  public boolean isChecked(ModelElement e, DiffContext side) {
    return (MergeSession.getInstance().getContext().getElementState(e).isLeftChecked());
  }

  @Override
  public void reset(ModelElement e, DiffContext side) {
    MergeSession.getInstance().getContext().getElementState(e).resetLeft();
  }
}
