/*
 * Turns a model element into its outline and shape kind, moved by an origin offset. Connectors and
 * chart nodes become paths; blocks, annotations and abstract states become rectangles; junctions
 * become circles. A chart state is handled as its owner element. An unsupported type or a null
 * outline gives null.
 */
package jaltalio;

import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Rectangle2D;

/**
 * Not a comprehensive list
 *
 */
public class ElementShapes {
	
	public static ShapeInfo createShapeInfo(ModelElement element, com.garravik.module.util.Pair origin) {
		if (element == null) {
			return null;
		}
		
		Shape shape = null;
		ShapeType type = null;
		
		if (element instanceof ContainerElement) {
			ContainerElement connector = (ContainerElement) element;
			shape = ConnectorPath.connectorOutline(connector);
			type = ShapeType.LINE;
		} else if (element instanceof Block) {
			Block block = (Block) element;
			shape = toRectangle(block);
			type = ShapeType.RECTANGLE;
		} else if (element instanceof Annotation) {
			Annotation annotation = (Annotation) element;
			shape = toRectangle(annotation);
			type = ShapeType.RECTANGLE;
		} else if (element instanceof ChartState) {
			ChartState state = (ChartState) element;
			// The same origin is passed on, so the owner's result comes back already translated.
			return createShapeInfo(state.getOwner(), origin);
		} else if (element instanceof AbstractState) {
			AbstractState state = (AbstractState) element;
			shape = toRectangleFromBox(state);
			type = ShapeType.RECTANGLE;
		} else if (element instanceof ChartNode) {
			ChartNode node = (ChartNode) element;
			shape = ConnectionPathBuilder.build(node);
			type = ShapeType.LINE;
		} else if (element instanceof JunctionNode) {
			JunctionNode node = (JunctionNode) element;
			shape = toCircle(node);
			type = ShapeType.CIRCLE;
		} else {
			return null;
		}
		
		if (shape == null) {
			return null;
		}
		
		Shape shape1 = translateShape(shape, origin);

		return new ShapeInfo(shape1, type);
	}
	
	private static Shape translateShape(Shape shape, com.garravik.module.util.Pair origin) {
		// origin holds x first and y second; each cast unboxes a Double and throws
		// ClassCastException for any other type.
		double x = (double) origin.first;
		double y = (double) origin.second;
		AffineTransform transform = AffineTransform.getTranslateInstance(x, y);
		return transform.createTransformedShape(shape);
	}
	
	/**
	 * Block geometry is two corners [x1, y1, x2, y2], so width and height are differences. For
	 * example, [10, 20, 60, 45] gives a 50×25 rectangle at (10, 20).
	 */
	private static Shape toRectangle(Block block) {
		ArrayValue value = (ArrayValue) block.getGeometry().getValue();
		double x = value.values[0].doubleValue();
		double y = value.values[1].doubleValue();
		double width = value.values[2].doubleValue() - value.values[0].doubleValue();
		double height = value.values[3].doubleValue() - value.values[1].doubleValue();
		return new Rectangle2D.Double(x, y, width, height);
	}
	
	private static Shape toRectangle(Annotation annotation) {
		ArrayValue value = (ArrayValue) annotation.getGeometry().getValue();
		double x = value.values[0].doubleValue();
		double y = value.values[1].doubleValue();
		double width = value.values[2].doubleValue() - value.values[0].doubleValue();
		double height = value.values[3].doubleValue() - value.values[1].doubleValue();
		return new Rectangle2D.Double(x, y, width, height);
	}
	
	/**
	 * A state's position is [x, y, width, height], unlike block geometry, so the last two values
	 * are used as they are.
	 */
	private static Shape toRectangleFromBox(AbstractState state) {
		ArrayValue value = (ArrayValue) state.getPosition().getValue();
		double x = value.values[0].doubleValue();
		double y = value.values[1].doubleValue();
		double width = value.values[2].doubleValue();
		double height = value.values[3].doubleValue();
		return new Rectangle2D.Double(x, y, width, height);
	}
	
	/**
	 * Junction position is [centre x, centre y, radius], and the bounds start at centre minus
	 * radius. For example, (30, 40, 5) gives a 10×10 box at (25, 35).
	 */
	private static Shape toCircle(JunctionNode junction) {
		ArrayValue value = (ArrayValue) junction.getPosition().getValue();
		double x = value.values[0].doubleValue();
		double y = value.values[1].doubleValue();
		double radius = value.values[2].doubleValue();
		return new Ellipse2D.Double(x - radius, y - radius, 2 * radius, 2 * radius);
	}
	
}
