/*
 * Receives the transform that a component applies to what it draws.
 */
package jaltalio;

import java.awt.geom.AffineTransform;

public interface TransformTarget {
	void setTransform(AffineTransform transform);
}
