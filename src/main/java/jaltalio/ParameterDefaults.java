/*
 * Holds block parameter defaults, one DefaultsBlock per block type, parsed from a source. The
 * constructor parses the source and passes each element to add: Block elements are wrapped and
 * indexed by block type, and other elements go to addNode and are attached to this node.
 * applyDefaults finds a block's defaults by its block type and falls back to the inherited
 * fallbackDefaults. setDefaults passes one BlockDefaults to the superclass and to every wrapped
 * block.
 */
package jaltalio;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ParameterDefaults extends ArrayNodeFactory
{
  private static final Logger logger =
      LoggerFactory.getLogger(ParameterDefaults.class);

  /**
   * a map of block type-name to the content of the block as
   * DefaultsBlock instances
   */
  private final Map defaultsByName = new HashMap();

  private final ArrayList defaults = new ArrayList();

  /**
   * Builds the defaults from the elements of the given source.
   */
  public ParameterDefaults (ModelSource source) {
    super(source);
    // The source must be parsed before its elements list is read below.
    source.parse();

    // the block defaults form a flat list
    defaults.ensureCapacity(source.elements.size());
    for (ModelElement element : (List<ModelElement>) source.elements) {
      add(element);
    }
  }

  @Override
  public void add (ModelElement block)
  {
    if (block instanceof Block)
    {
      DefaultsBlock inst = new DefaultsBlock((Block) block, this);
      String name = inst.getBlockType();
      // If a block type appears twice, the map keeps the later wrapper while the list keeps both.
      defaultsByName.put(name, inst);
      defaults.add(inst);
    }
    else
    {
      addNode(logger, block);
      block.attachTo(this);
    }
  }

  @Override
  public boolean hasContents ()
  {
    return (!defaultsByName.isEmpty()) || hasNestedDefaults();
  }

  @Override
  public Collection getAllElements () {
    // Without nested defaults the internal list itself is returned; otherwise a new list holds the
    // wrappers followed by the nested defaults.
    if (!hasNestedDefaults())
      return defaults;
    List l = new ArrayList(defaults.size()+2);
    l.addAll(defaults);
    l.addAll(getNestedDefaults());
    return l;
  }

  @Override
  public Collection getChildren () {
    return getAllElements();
  }

  public void applyDefaults (Block block)
  {
    String name = block.getBlockType();
    BlockDefaults defaults = (BlockDefaults) defaultsByName.get(name);
    if (defaults == null)
    {
      defaults = fallbackDefaults;
    }
    block.setDefaults(defaults);
  }

  @Override
  public void setDefaults (BlockDefaults defaults)
  {
    super.setDefaults(defaults);
    // The same defaults object is passed to every wrapped block, in list order.
    for (Object o : this.defaults)
    {
      DefaultsBlock block = (DefaultsBlock) o;
      block.setDefaults(defaults);
    }
  }

  @Override
  public String getDisplayName () {
    return "BlockParameterDefaults";
  }

  public Map getDefaultsByName ()
  {
    return defaultsByName;
  }

  public Map getDefaultsByType ()
  {
    return defaultsByName;
  }

  /** Sets the defaults of all blocks, which apply where a block type has none. */
  public void setBlockDefaults (BlockDefaults defaults)
  {
    setDefaults(defaults);
  }

  public void apply (BlockDefaults defaults)
  {
    setDefaults(defaults);
  }

  public void applyTo (Block block)
  {
    applyDefaults(block);
  }

  public Collection getElements ()
  {
    return getAllElements();
  }

  @Override
  public String getTypeName() {
    return "BlockParameterDefaults";
  }

  @Override
  public String getKind() {
    return "BlockParameterDefaults";
  }
}
