/*
 * Function state whose "name" property is computed at construction from the function name in its
 * label. Its kind checks test the runtime subclass, and its chart checks go through getChart, so
 * those work only after the state has been initialized with a chart.
 */
package jaltalio;

public class FunctionState extends AbstractState {

  protected FunctionState (ModelSource src)
  {
    super(src);
    // Runs inside the constructor, so the source must carry labelString, or getLabelString returns
    // null and construction fails.
    initFunction();
  }

  private void initFunction() {
    ExpressionValue value = ExpressionValue.forName(functionName());
    // The name is stored as a COMPUTED property, built from the label rather than read from the
    // source.
    properties().add(new Property("name", value, PropertyFlags.COMPUTED));
  }

  @Override
  public String getLabelKey ()
  {
    return "name";
  }

  public Attribute getNameProperty ()
  {
    return attributes.get("name");
  }

  public boolean isEml ()
  {
    return (this instanceof MatlabFunctionState);
  }

  public boolean isSimulinkFunction ()
  {
    return (this instanceof SimulinkFunctionState);
  }

  public boolean isSimulinkBased ()
  {
    return isSimulinkFunction();
  }

  public boolean isInTruthTableChart ()
  {
    // Before initialization getChart returns null, so this throws NullPointerException.
    return getChart().isTruthTable();
  }

  /** Whether the function is inlined where it is called. */
  public boolean isInline ()
  {
    Attribute option = attribute("inlineOption");
    // Only the exact string "INLINE" counts; a missing option means the function is not inline.
    return (option != null) && "INLINE".equals(option.getValue().asString());
  }

  public boolean isInEmlChart ()
  {
    return getChart().isEmlChart();
  }

  @Override
  public String getTypeName ()
  {
    return "Stateflow.Function";
  }

  @Override
  public String getDisplayName() {
    return formatLabel(getName());
  }

  private String functionName() {
    return SimEntity.extractFunctionName(getLabelString().getValue().asString());
  }
}
