/*
 * Turns a parsed state element into one of several state subclasses and supplies the behaviour
 * those subclasses share. create reads the "type" attribute, then flags in the "truthTable", "eml"
 * and "simulink" structured attributes, to pick the subclass; isOrStateAction and
 * isSimulinkComponent decide the action-subsystem and component cases. After construction,
 * initialize or init records the enclosing chart and context, and getChart returns that chart from
 * then on. Display names come from the labelString attribute, stripped of non-identifier
 * characters and then formatted.
 */
package jaltalio;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** A class representing a state in a Stateflow chart. */
public abstract class AbstractState extends ChartLink
    implements ModelPart
{
  private static final Logger logger =
      LoggerFactory.getLogger(AbstractState.class);

  /**
   * Factory for {@code State} elements.
   * @throws ModelParseException if the source has no {@code type} attribute.
   */
  public static AbstractState create (ModelSource src) throws
      ModelParseException
  {
    // The element cannot be classified without a type, so parsing fails here and the message
    // carries the source start line.
    Attribute typeAttr = src.getAttribute("type");
    if (typeAttr == null)
      throw new ModelParseException(
          "'type' attribute missing for State on line " +
              src.startLine);

    String typeString = typeAttr.getValue().asString();
    // Type strings compare case-insensitively. For group states the order is note box first, then
    // a component that has a block name, and otherwise a plain box.
    if ("GROUP_STATE".equalsIgnoreCase(typeString))
    {
      Attribute noteBoxAttr = src.getAttribute("isNoteBox");
      // The value is cast to IndexValue, and only the integer 1 marks a note box; 0 or a missing
      // attribute falls through to the next checks.
      if ((noteBoxAttr != null) &&
          (((IndexValue) noteBoxAttr.getValue()).value.intValue() == 1))
        return new NoteNode(src);

      if (isSimulinkComponent(src))
        return new AtomicBoxState(src);

      return new BoxNode(src);
    }
    else if ("FUNC_STATE".equalsIgnoreCase(typeString))
    {
      // Function states are tested in the order truth table, eml, simulink function, plain
      // function, and the first match wins. A present isTruthTable attribute is enough here,
      // whatever its value, so it wins even when isEML is 1.
      StructuredAttribute tt = src.getStructured("truthTable");
      if (tt != null && tt.getAttribute("isTruthTable") != null)
        return new TruthTableState(src);

      StructuredAttribute eml = src.getStructured("eml");
      if (eml != null)
      {
        Attribute isEmlAttr = eml.getAttribute("isEML");
        boolean isEML = (isEmlAttr != null)
            && (((IndexValue) isEmlAttr.getValue()).value.intValue() == 1);
        if (isEML)
          return new MatlabFunctionState(src);
      }

      StructuredAttribute sl = src.getStructured("simulink");
      if (sl != null)
      {
        Attribute slfnAttr = sl.getAttribute("isSimulinkFcn");
        boolean isSimulinkFcn = (slfnAttr != null)
            && (((IndexValue) slfnAttr.getValue()).value.intValue() == 1);
        if (isSimulinkFcn)
          return new SimulinkFunctionState(src);
      }

      return new FunctionState(src);
    }
    else if (isOrStateAction(typeString, src))
    {
      // Only OR_STATE with simulink.isActionSubsystem equal to 1 reaches this branch.
      return new SimulinkBasedState(src);
    }
    else
    {
      // Every other type ends here, including OR_STATE without the action flag and unrecognised
      // type strings.
      if (isSimulinkComponent(src))
        return new AtomicSubchartState(src);

      return new ChartState2(src);
    }
  }

  private static boolean isOrStateAction (String typeString, ModelSource src)
  {
    if (!"OR_STATE".equalsIgnoreCase(typeString))
      return false;

    final StructuredAttribute sl = src.getStructured("simulink");
    if (sl != null)
    {
      Attribute attr = sl.getAttribute("isActionSubsystem");
      if (attr != null && ((IndexValue) attr.getValue()).value.intValue() == 1)
        return true;
    }
    return false;
  }

  /**
   * Returns true only when the simulink structured attribute has both isComponent and blockName.
   * Only the presence of isComponent is checked, never its value; when blockName is missing it
   * logs a warning and returns false.
   */
  private static boolean isSimulinkComponent (ModelSource src) {
    final StructuredAttribute simulinkAttrs = src.getStructured("simulink");
    if (simulinkAttrs != null && simulinkAttrs.getAttribute("isComponent") != null) {
      if (simulinkAttrs.getAttribute("blockName") != null)
        return true;
      // simulink.isComponent is present but simulink.blockName is missing;
      // proceed and treat it as a normal state/box.
      logger.warn("State or Box with simulink.isComponent found (which indicates it's an AtomicSubchart/AtomicBox) but simulink.blockName attribute is missing. " +
          "This will be considered a normal State/Box.");
    }
    return false;
  }

  /**
   * Null until initialize or init runs, so getChart returns null before initialization.
   */
  private ChartState parentChart;

  protected AbstractState (ModelSource src)
  {
    super(src);
  }

  @Override
  public ChartState getChart ()
  {
    return parentChart;
  }

  @Override
  public void initialize (ModelNode parent, ChartState chart,
                          ChartContext ctx, Map<String, GroupedElement> idMap)
  {
    super.initialize(parent, chart, ctx, idMap);
    this.parentChart = chart;
    this.context = ctx;
  }

  /**
   * Unlike initialize, this does not call super.initialize. It only records the chart and context
   * and resolves the "chart" and "subviewer" references through idMap.
   */
  public void init (ChartState parentChart, ChartContext ctx,
                    Map<String, GroupedElement> idMap)
  {
    this.parentChart = parentChart;
    this.context = ctx;
    initSubobject("chart", idMap);
    initSubobject("subviewer", idMap);
  }

  @Override
  public String getKind ()
  {
    return "state";
  }

  @Override
  public String getLabelKey ()
  {
    return "labelString";
  }

  public Attribute getLabelString ()
  {
    return attributes.get("labelString");
  }

  @Override
  public Attribute getPosition ()
  {
    return attributes.get("position");
  }

  public boolean isSubcharted ()
  {
    return isSubchart();
  }

  /**
   * Returns true if the element is a sub-chart, returns false otherwise.
   */
  public boolean isSubchart ()
  {
    // Matches exactly "SUBCHART", case-sensitively, unlike the type checks in create.
    Attribute attr = attribute("superState");
    return ((attr != null) && (attr.getValue().asString().equals("SUBCHART")));
  }

  @Override
  public String getDisplayName ()
  {
    Attribute label = getLabelString();
    if (label == null)
      return super.getDisplayName();

    String str = label.getValue().asString();
    // A label of exactly "?" is returned as is, without the stripping and formatting below.
    if (str.equals("?"))
      return str;

    str = SimEntity.stripNonIdentifier(label.getValue().asString());
    return formatLabel(str);
  }
}
