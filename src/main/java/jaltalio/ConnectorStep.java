package jaltalio;

/**
 * One segment of a line's route, as an offset from the previous point.
 */
public class ConnectorStep {
	/**
	 * These are offsets, not positions: a point is the sum of the steps before it.
	 */
	public final double dx;
	public final double dy;

	public ConnectorStep(double dx, double dy) {
		this.dx = dx;
		this.dy = dy;
	}
}
