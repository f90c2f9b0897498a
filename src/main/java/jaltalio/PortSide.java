package jaltalio;

/**
 * The sides of a block that ports sit on.
 */
public enum PortSide {
	NORTH, EAST, SOUTH, WEST;

	public PortSide opposite() {
		switch (this) {
		case NORTH:
			return SOUTH;
		case SOUTH:
			return NORTH;
		case EAST:
			return WEST;
		// Covers WEST; opposite() applied twice gives back the original side.
		default:
			return EAST;
		}
	}
}
