package jaltalio;

/**
 * What a filter hides: attributes of elements, or whole elements.
 */
public enum FilterKind {
	/**
	 * Only attribute filters use element types and a FilterAction.
	 */
	Attribute,
	Element
}
