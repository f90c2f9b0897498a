/*
 * Identifies a model element by tree flavor, element type and string id. equals and hashCode both
 * use all three fields, so instances work as map and set keys in DataMappingCache.
 */
package jaltalio;

import java.util.Objects;

public class ElementReference
{
  private TreeFlavor flavor;
  private ElementType type;
  private String id;

  public ElementReference(TreeFlavor flavor, ElementType type, String id)
  {
    this.flavor = flavor;
    this.type = type;
    this.id = id;
  }

  public TreeFlavor getTreeFlavor()
  {
    return flavor;
  }

  public ElementType getType()
  {
    return type;
  }

  public String getId()
  {
    return id;
  }

  public int hashCode()
  {
    return Objects.hash(new Object[] { id, flavor, type });
  }

  public boolean equals(Object obj)
  {
    if (this == obj)
    {
      return true;
    }
    if (obj == null)
    {
      return false;
    }
    if (getClass() != obj.getClass())
    {
      return false;
    }
    ElementReference other = (ElementReference)obj;

    // The flavor is an enum, so comparing it with == matches value equality.
    return (Objects.equals(id, other.id)) && (flavor == other.flavor) && (type == other.type);
  }

  public String toString()
  {
    return "ElementReference [treeFlavor=" + flavor + ", type=" + type + ", id=" + id + "]";
  }
}
