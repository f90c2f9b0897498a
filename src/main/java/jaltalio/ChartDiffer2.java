/*
 * Pairs the elements of two state charts: the charts themselves, their machine references, their
 * data, the lines around the chart and machine pairs, and the blocks behind Simulink-based
 * transitions already paired on the left side. All associations are merged into the one set that
 * diff returns.
 */
package jaltalio;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Compare state charts.
 */
public final class ChartDiffer2 extends AbstractChartDiffer {
  /** This object's logger. */
  private static final Logger log = LoggerFactory.getLogger(ChartDiffer2.class);

  private final ChartState left;
  private final ChartState right;

  /**
   * The hook also goes to the data and block differs that diff creates.
   */
  public ChartDiffer2(ChartState chart1, ChartState chart2, DiffHook hook) {
    super(hook);
    this.left = chart1;
    this.right = chart2;
  }

  public AssociationSet diff(ProgressMonitor monitor) {
    log.debug("Comparing charts...");
    monitor.checkCancelled();
    Association chartAssociation = diffPair(left, right, monitor);
    Association machineAssociation = diffPair(left.getMachineRef(),
        right.getMachineRef(), monitor);
    AssociationSet dataAssociations;
    dataAssociations = new ChartDataDiffer(left, right, hook).diff(monitor);
    // combine information
    AssociationSet associations = new AssociationSet();
    associations.add(chartAssociation);
    associations.add(machineAssociation);
    // Lines are looked up only after the chart and machine pairs are in the set, because diffLines
    // works from the associations it is given.
    AssociationSet lineAssociations = diffLines(associations, monitor);
    associations.addAll(lineAssociations);
    associations.addAll(dataAssociations);
    // Look at Simulink based transitions
    for (SimulinkBlockElement element : (List<SimulinkBlockElement>)StateflowMergeScripts
        .collectTransitions(left)) {
      // Only transitions already checked on the left have a partner, and the hook value's element
      // is that partner.
      if (hook.isChecked(element, DiffContext.LEFT)) {
        AttributeValue value = hook.getValue(element, DiffContext.LEFT);
        SimulinkBlockElement other = (SimulinkBlockElement)value.getElement();
        Block block1 = element.getChart();
        Block block2 = other.getChart();
        if (block1 == null || block2 == null)
          log.error("Block for Simulink based Stateflow element not found.");
        else {
          // This block pair's own association is not kept; only the BlockDiffer results are added.
          diffPair(block1, block2, monitor);
          BlockDiffer differ = new BlockDiffer(block1, block2, hook);
          AssociationSet blockAssociations = differ.diff(monitor);
          associations.addAll(blockAssociations.toSet());
        }
      }
    }
    return associations;
  }
}
