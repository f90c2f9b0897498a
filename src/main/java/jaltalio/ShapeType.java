/*
 * Kinds of outline produced when model elements are turned into shapes.
 */
package jaltalio;

public enum ShapeType {
	RECTANGLE, LINE, CIRCLE
}
