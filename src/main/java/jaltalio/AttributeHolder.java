package jaltalio;

/**
 * A model element that holds a table of attributes.
 */
public interface AttributeHolder extends ModelElement {
}
