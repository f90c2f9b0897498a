/*
 * Builds a connector's outline as one Java2D path. It lays out the source and target blocks,
 * starts on the source block border beside the output port, follows the connector's relative
 * steps, then runs to a point outside the target block and draws an arrowhead there. A missing
 * block, attribute or port location makes it return null rather than a shape.
 */
package jaltalio;

import java.awt.Point;
import java.awt.Shape;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

public class ConnectorPath {

	public static Shape connectorOutline(ContainerElement connector) {
		
		Path2D.Double path = new Path2D.Double();
				
		if (connector.getSourceBlock() == null) {
			return null;
		}
		
		Attribute source = connector.getSourceAttribute();
		if (source == null) {
			return null;
		}
		
		BlockLayout sbFormatter = new BlockLayout(connector.getSourceBlock());
		sbFormatter.layout();
		
		// The location pair holds the port, whose side is used below, first and its point second;
		// both are cast further down.
		com.garravik.module.util.Pair sourceLocation = sbFormatter.getOutportLocation(source.getValue().getLocation());
		if (sourceLocation == null) {
			return null;
		}

		Rectangle2D.Double sourceBounds = sbFormatter.getBounds();

		if (connector.getTargetBlock() == null) {
			return null;
		}

		Attribute target = connector.getTargetAttribute();
		if (target == null) {
			return null;
		}

		BlockLayout tbFormatter = new BlockLayout(connector.getTargetBlock());
		tbFormatter.layout();
		
		com.garravik.module.util.Pair targetLocation = tbFormatter.getInportLocation(target.getValue().getLocation());
		if (targetLocation == null) {
			return null;
		}

		Rectangle2D.Double targetBounds = tbFormatter.getBounds();

		Point2D.Double targetAdvanced = null;

		Point sourcePoint = (Point) sourceLocation.second;
		Point targetPoint = (Point) targetLocation.second;

		int sx = sourcePoint.x;
		int sy = sourcePoint.y;
		int tx = targetPoint.x;
		int ty = targetPoint.y;
		
		Port sourcePosition = (Port) sourceLocation.first;
		
		// move cursor to the border of the source block
		switch (sourcePosition.getConstraint()) {
		case EAST:
			path.moveTo(sourceBounds.getMaxX(), sy);
			break;
		case NORTH:
			path.moveTo(sx, sourceBounds.getY());
			break;
		case SOUTH:
			path.moveTo(sx, sourceBounds.getMaxY());
			break;
		case WEST:
			path.moveTo(sourceBounds.getX(), sy);
			break;
		}
		
		// move to the location of the source 
		path.lineTo(sx, sy);
		
		// Steps are relative offsets, so each lineTo lands at the running sum. From (50, 25),
		// steps (+20, 0) then (0, +30) reach (70, 25) and then (70, 55).
		double lastx = sx;
		double lasty = sy;
		
		ConnectorSteps steps = connector.getConnectorSteps();

		for (ConnectorStep step : steps.getSteps()) {
			path.lineTo(lastx + step.dx, lasty + step.dy);
			lastx += step.dx;
			lasty += step.dy;
		}
		
		Port targetPosition = (Port) targetLocation.first;
		
		// move target location 
		switch (targetPosition.getConstraint()) {
		case EAST:
			targetAdvanced = new Point2D.Double(targetBounds.getMaxX() + 8, ty);
			tx = (int) (targetBounds.getMaxX() + 8 + 7);
			break;
		case NORTH:
			targetAdvanced = new Point2D.Double(tx, targetBounds.getY() - 8);
			ty = (int) (targetBounds.getY() - 8 - 7);
			break;
		case SOUTH:
			targetAdvanced = new Point2D.Double(tx, targetBounds.getMaxY() + 8);
			ty = (int) (targetBounds.getMaxY() + 8 + 7);
			break;
		case WEST:
			targetAdvanced = new Point2D.Double(targetBounds.getX() - 8, ty);
			tx = (int) (targetBounds.getX() - 8 - 7);
			break;
		}
		
		// Only the coordinate along the port axis was replaced, so this segment runs from the last
		// step point, possibly at a slant, to the approach point level with the port.
		path.lineTo(tx, ty);
		
		path.lineTo(targetAdvanced.x, targetAdvanced.y);

		// arrowhead
		switch (targetPosition.getConstraint()) {
		case EAST:
			path.lineTo(targetAdvanced.x, targetAdvanced.y - 4);
			path.lineTo(targetAdvanced.x - 8, targetAdvanced.y);
			path.lineTo(targetAdvanced.x, targetAdvanced.y + 4);
			path.lineTo(targetAdvanced.x, targetAdvanced.y);
			break;
		case NORTH:
			path.lineTo(targetAdvanced.x - 4, targetAdvanced.y);
			path.lineTo(targetAdvanced.x, targetAdvanced.y + 8);
			path.lineTo(targetAdvanced.x + 4, targetAdvanced.y);
			path.lineTo(targetAdvanced.x, targetAdvanced.y);
			break;
		case SOUTH:
			path.lineTo(targetAdvanced.x - 4, targetAdvanced.y);
			path.lineTo(targetAdvanced.x, targetAdvanced.y - 8);
			path.lineTo(targetAdvanced.x + 4, targetAdvanced.y);
			path.lineTo(targetAdvanced.x, targetAdvanced.y);
			break;
		case WEST:
			path.lineTo(targetAdvanced.x, targetAdvanced.y - 4);
			path.lineTo(targetAdvanced.x + 8, targetAdvanced.y);
			path.lineTo(targetAdvanced.x, targetAdvanced.y + 4);
			path.lineTo(targetAdvanced.x, targetAdvanced.y);
			break;
		}
		
		return path;
	}

}
