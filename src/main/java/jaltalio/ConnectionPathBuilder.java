/*
 * Turns a connection's two endpoints into a Shape: a cubic Bézier whose control points are pushed
 * outward along each end's direction code, followed by an arrowhead at the target. It returns null
 * if either attribute is missing and an empty path if either value array holds fewer than six
 * entries.
 */
package jaltalio;

import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.CubicCurve2D;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;

public class ConnectionPathBuilder {

    public static Shape build(final ChartNode chartNode) {
        ChartNode actualNode = chartNode;
        if (chartNode instanceof GroupElement) {
            final GroupElement ce = (GroupElement) chartNode;
            actualNode = ce.getInnerNode();
        }

        final Attribute sourceAttribute = actualNode.getSourceAttribute();
        final Attribute targetAttribute = actualNode.getTargetAttribute();

        if (sourceAttribute == null || targetAttribute == null) {
            return null;
        }

        final Number[] sourceData =
            ((IntersectionPoint) sourceAttribute.getValue()).values;
        final Number[] targetData =
            ((IntersectionPoint) targetAttribute.getValue()).values;

        // Index 0 holds the direction code and indexes 4 and 5 the x and y coordinates.
        if (sourceData.length < 6 || targetData.length < 6) {
            return new Path2D.Double();
        }

        // Source
        final int sDir = sourceData[0].intValue();
        final double sx = sourceData[4].doubleValue();
        final double sy = sourceData[5].doubleValue();

        // Target
        final int tDir = targetData[0].intValue();
        final double tx = targetData[4].doubleValue();
        final double ty = targetData[5].doubleValue();

        // Control point offset (proportional to distance, at least 20)
        final double dist = Point2D.distance(sx, sy, tx, ty);
        // A distance of 100 gives an offset of 30; a distance of 50 gives 15, which is raised to
        // 20.
        final double cpOffset = Math.max(20, dist * 0.3);

        double cp1x = sx,cp1y = sy;
        // Codes other than 1 to 4 leave the control point on the endpoint, so that end of the
        // curve gets no outward bend.
        switch (sDir) {
            case 1: cp1y -= cpOffset; break; // NORTH
            case 2: cp1x += cpOffset; break; // EAST
            case 3: cp1y += cpOffset; break; // SOUTH
            case 4: cp1x -= cpOffset; break; // WEST
        }

        double cp2x = tx, cp2y = ty;
        switch (tDir) {
            case 1: cp2y -= cpOffset; break; // NORTH
            case 2: cp2x += cpOffset; break; // EAST
            case 3: cp2y += cpOffset; break; // SOUTH
            case 4: cp2x -= cpOffset; break; // WEST
        }

        // Build the cubic bezier path
        final Path2D.Double p = new Path2D.Double();
        final CubicCurve2D curve = new CubicCurve2D.Double(sx, sy, cp1x, cp1y, cp2x, cp2y, tx, ty);
        p.append(curve, false);

        // Arrowhead at destination, rotated to match approach angle
        final double angle = Math.atan2(ty - cp2y, tx - cp2x);
        final Path2D.Double arrow = new Path2D.Double();
        arrow.moveTo(-10, -5);
        arrow.lineTo(0, 0);
        arrow.lineTo(-10, 5);

        final AffineTransform at = new AffineTransform();
        // Translating before rotating makes each arrow point rotate about the origin first and
        // then move to the target.
        at.translate(tx, ty);
        at.rotate(angle);
        arrow.transform(at);
        p.append(arrow, false);

        return p;
    }

}
