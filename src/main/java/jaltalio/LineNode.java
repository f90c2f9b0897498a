package jaltalio;

/**
 * A connection between two elements of a diagram.
 */
public interface LineNode extends ModelElement {
}
