/*
 * Machine-level container that sorts added elements into four lists by runtime type and also holds
 * structured attributes. initialize gives each subchart its own id map built by collectInto and
 * initializes it as its own chart with this machine as context, while ports, Data and Event
 * elements share the caller's machine id map and get no chart. getAllElements includes subcharts,
 * but getChildren leaves them out. The name and display name both come from the name of the chart
 * state's owner.
 */
package jaltalio;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.garravik.product.simmerge.l10n.messages.MessageKey;

public class MachineState extends ContainerBase implements ChartContext
{
  // The 'charts' list contains only data
  private List charts;
  private List functions;
  private List ports;
  private List subcharts;

  public MachineState (ModelSource src)
  {
    super(src);
  }

  @Override
  protected void initLists ()
  {
    // All four lists start empty, and the getters, hasContents and add all depend on them being
    // non-null.
    charts = new ArrayList<>();
    functions = new ArrayList<>();
    ports = new ArrayList<>();
    subcharts = new ArrayList<>();
  }

  @SuppressWarnings("unchecked")
  @Override
  public void add (ModelElement element)
  {
    // The first matching instanceof wins: Data goes into charts, Event into functions, ChartState
    // into subcharts. An element matching none throws IllegalArgumentException with no message.
    if (element instanceof Data)    charts.add((Data) element);
    else if (element instanceof SymbolNode) ports.add((SymbolNode) element);
    else if (element instanceof Event)      functions.add((Event) element);
    else if (element instanceof ChartState) subcharts.add((ChartState) element);
    else if (element instanceof StructuredAttribute) addAttribute((StructuredAttribute) element);
    else throw new IllegalArgumentException();
  }

  @Override
  public ChartState getChart ()
  {
    // The machine sits above the charts, so it has no chart of its own.
    return null;
  }

  public Collection getCharts ()
  {
    return charts;
  }

  public Collection getPorts ()
  {
    return ports;
  }

  public Collection getFunctions ()
  {
    return functions;
  }

  public Collection getSubcharts ()
  {
    return subcharts;
  }

  @Override
  public boolean hasContents ()
  {
    return (!charts.isEmpty() || !ports.isEmpty() || !functions.isEmpty() ||
        !subcharts.isEmpty() || hasAttributes());
  }

  @Override
  public Collection getAllElements ()
  {
    List res = new ArrayList(
        ports.size() + charts.size() + functions.size() + subcharts.size() + 1);
    // Order is ports, Data elements, Event elements, subcharts, then extras.
    res.addAll(ports);
    res.addAll(charts);
    res.addAll(functions);
    res.addAll(subcharts);
    res.addAll(getExtras());
    return res;
  }

  @Override
  public Collection getChildren ()
  {
    // Unlike getAllElements, subcharts are left out of the children.
    List res = new ArrayList(ports.size() + charts.size() + functions.size() + 1);
    res.addAll(ports);
    res.addAll(charts);
    res.addAll(functions);
    res.addAll(getExtras());
    return res;
  }

  @Override
  public String getDisplayName ()
  {
    return LocalizedMessages.formatGlobal(
        MessageKey.lbl_elem_stateflow_machine, getChartState().getOwner().getName());
  }

  @Override
  public String getKind ()
  {
    return "machine";
  }

  @Override
  public String getName() {
    return getChartState().getOwner().getName();
  }

  @Override
  public String getLabelKey() {
    return "name";
  }

  @Override
  public String getTypeName ()
  {
    return "Stateflow.Machine";
  }

  protected void collectInto (ModelElement parent, Map<String, GroupedElement> idMap)
  {
    // Recurses only into GroupedElement entries, keyed by getKey; for a repeated key the later
    // element overwrites the earlier one in the map.
    for (ModelElement me : (Collection<ModelElement>) parent.getAllElements())
    {
      if (me instanceof GroupedElement)
      {
        GroupedElement group = (GroupedElement) me;
        idMap.put(group.getKey(), group);
        collectInto(group, idMap);
      }
    }
  }

  public void initialize (ModelNode parent, Map<String, GroupedElement> machineIdMap)
  {
    // Subcharts:
    for(ChartState sub : (List<ChartState>) subcharts) {
      // A fresh map for each subchart keeps id lookups inside that subchart, and sub is passed as
      // its own chart.
      Map<String, GroupedElement> idMap = new HashMap<>();
      collectInto(sub, idMap);
      sub.initialize(parent, sub, this, idMap);
    }

    // Ports:
    for (SymbolNode symbol : (List<SymbolNode>) ports)
    {
      // Ports, Data and Event elements get a null chart and share the machine-wide id map.
      symbol.initialize(parent, null, this, machineIdMap);
    }

    // Charts and functions:
    for (Data data : (List<Data>) charts)
    {
      data.initialize(parent, null, this, machineIdMap);
    }
    for (Event event : (List<Event>) functions)
    {
      event.initialize(parent, null, this, machineIdMap);
    }
  }

  /**
   * Replaces the list, and the given list is used directly from then on.
   */
  public void setSubcharts(List subcharts) {
    this.subcharts = subcharts;
  }
}
