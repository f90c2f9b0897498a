/*
 * Contract for a state that is tied to an owning block. The default methods build on getOwner and
 * getStructured: isAtomic asks whether the owner is a reference block, and getBinding returns the
 * simulink.binding string or null.
 */
package jaltalio;

public interface AtomicUnit extends ModelPart {

  void setOwner (Block owner);

  Block getOwner ();

  ChartState getChart ();

  default void setBlock (Block block)
  {
    setOwner(block);
  }

  default boolean isAtomic () {
    return ModelUtils.isReferenceBlock(getOwner());
  }

  default ChartState getChartOfOwner ()
  {
    return getOwner().getChart();
  }

  default String getBinding() {
    final StructuredAttribute sl = getStructured("simulink");
    if (sl != null) {
      Attribute attr = sl.getAttribute("binding");
      if (attr != null)
        return attr.getValue().asString();
    }
    return null;
  }
}
