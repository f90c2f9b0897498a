/*
 * Holds ElementReferences for the two sides of an AttributeValue and converts an AttributeValue
 * into that form.
 */
package jaltalio;

public class ElementReferencePair
{
  private ElementReference first;
  private ElementReference second;

  public ElementReferencePair(ElementReference first, ElementReference second)
  {
    this.first = first;
    this.second = second;
  }

  public ElementReference getFirst()
  {
    return first;
  }

  public ElementReference getSecond()
  {
    return second;
  }

  /**
   * Returns null for a null value. A null element on either side gives a null reference on that
   * side, while the other side is still built.
   */
  public static ElementReferencePair fromElementPair(AttributeValue ep)
  {
    if (ep == null) return null;

    ElementReference referenceForFirst = null;
    ModelElement e1 = ep.getFirstElement();
    if(e1 != null)
    {
      referenceForFirst = ElementReferenceFactory.createReference(e1);
    }

    ElementReference referenceForSecond = null;
    ModelElement e2 = ep.getSecondElement();
    if(e2 != null)
    {
      referenceForSecond = ElementReferenceFactory.createReference(e2);
    }

    return new ElementReferencePair(referenceForFirst, referenceForSecond);
  }
}
