/*
 * Truth table state whose "name" property is computed at construction from the function name in
 * its label, using the truth-table form of ExpressionValue.
 */
package jaltalio;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TruthTableState extends AbstractState {

  private static final Logger logger = LoggerFactory.getLogger(TruthTableState.class);

  protected TruthTableState (ModelSource src)
  {
    super(src);
    // Runs during construction, so labelString must be present in the source, or construction
    // fails.
    initName();
  }

  private void initName() {
    ExpressionValue value = ExpressionValue.forTruthTable(functionName());
    properties().add(new Property("name", value, PropertyFlags.COMPUTED));
  }

  private String functionName() {
    return SimEntity.extractFunctionName(getLabelString().getValue().asString());
  }

  @Override
  public String getLabelKey()
  {
    return "name";
  }

  @Override
  public String getDisplayName() {
    return formatLabel(getName());
  }

  @Override
  public String getTypeName() {
    return "Stateflow.TruthTable";
  }

  public boolean isTruthTableInChart() {
    // getChart returns null until initialization, so calling this earlier throws
    // NullPointerException.
    return getChart().isTruthTable();
  }
}
