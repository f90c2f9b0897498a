/*
 * Pairs a translated outline with the kind of shape it represents; no setters exist.
 */
package jaltalio;

import java.awt.Shape;

public class ShapeInfo {
	
	private ShapeType kind;
	
	private Shape shape;
	
	public ShapeInfo(Shape shape, ShapeType kind) {
		this.shape = shape;
		this.kind = kind;
	}
	
	public ShapeType getKind() {
		return kind;
	}
	
	public Shape getShape() {
		return shape;
	}
	
}
