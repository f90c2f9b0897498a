/*
 * Entry or exit port of a chart, tied through its "stateOwner" attribute to the state that owns
 * it. Its name is taken from the owning state's junction of the matching kind with the same
 * resolved name; that junction is looked up once and cached. The display name can be prefixed with
 * the owner's display name, based on a setting read once when the class loads.
 */
package jaltalio;

import java.util.Map;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PortState extends StateflowElement implements PortLike {

  public static final Logger logger = LoggerFactory.getLogger(PortState.class);

  /**
   * Read once at class initialization, so later changes to the setting do not affect ports.
   */
  private static boolean useCompactNames = (boolean) SimDiffSettings.getInstance().prefixStateflowPorts.getValue();

  private final PortKind portKind;
  /**
   * Null means not yet looked up, and an empty Optional means looked up without a match, so a
   * failed lookup and its error log happen only once.
   */
  private Optional<LabeledJunctionNode> cachedJunction;

  public PortState (ModelSource src, PortKind kind) {
    super(src);
    portKind = kind;
  }

  @Override
  public void initialize(ModelNode parent, ChartState chart, ChartContext ctx, Map<String, GroupedElement> idMap) {
    super.initialize(parent, chart, ctx, idMap);
    // The owner reference is resolved after the superclass initialization and before any name
    // lookup uses it.
    initSubobject("stateOwner", idMap);
  }

  @Override
  public String getKind ()
  {
    return "port";
  }

  @Override
  public String getTypeName ()
  {
    // Any kind other than EntryPort or ExitPort gets the generic port type name.
    switch (portKind)
    {
      case EntryPort:
        return "Stateflow.EntryPort";
      case ExitPort:
        return "Stateflow.ExitPort";
      default:
        return "Stateflow.Port";
    }
  }

  public PortKind getPortKind() {
    return portKind;
  }

  @Override
  public String getLabelKey() {
    return "labelString";
  }

  /**
   * Name taken from the associated junction node; falls back to the name
   * resolved from this port when no junction is found.
   */
  @Override
  public String getName() {
    // The orElse argument is evaluated on every call, even when a junction is found.
    return getJunction().map(LabeledJunctionNode::getName).orElse(PortLike.resolveName(this));
  }


  @Override
  public String getDisplayName() {
    String name = getName();
    // An empty name becomes "?" and newlines become spaces; for example, owner "S" with compact
    // names and name "a\nb" gives "S:" followed by the formatted "a b".
    if (name.isEmpty())
      name = "?";
    // With compact names on, a missing stateOwner makes get() throw NoSuchElementException.
    String ownerName = useCompactNames ?
        (getStateOwner().get().getDisplayName() + ":") : "";
    return ownerName + formatLabel(name.replaceAll("\\n", " "));
  }

  public Optional<GroupedElement> getStateOwner () {
    Attribute stateOwnerAttr = attribute("stateOwner");
    if (stateOwnerAttr != null)
      return Optional.of((GroupedElement) ((StateflowReference)stateOwnerAttr.getValue()).getElement());
    else
      return Optional.empty();
  }

  public Optional<LabeledJunctionNode> getJunction() {
    if (cachedJunction == null)
      cachedJunction = findJunction();
    return cachedJunction;
  }

  private Optional<LabeledJunctionNode> findJunction() {
    final Optional<GroupedElement> ownerElement = getStateOwner();
    if (!ownerElement.isPresent()) {
      PortState.logger.error("Missing 'stateOwner' attribute for Stateflow.Port.");
      return Optional.empty();
    }

    final GroupedElement owner = ownerElement.get();
    final String expectedPortName = PortLike.resolveName(this);
    // EntryPort maps to EntryJunction; every other port kind maps to ExitJunction.
    final PortKind op = (portKind.equals(PortKind.EntryPort)) ? PortKind.EntryJunction : PortKind.ExitJunction;
    // The owner is cast to AbstractState, and the first junction matching both name and kind is
    // returned.
    return ((AbstractState) owner).getJunctions().stream()
        .filter(j -> j.getName().equals(expectedPortName) && j.getJunctionKind().equals(op))
        .findFirst();
  }

}
