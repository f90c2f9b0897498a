package jaltalio;

/**
 * Which screenshots a snapshot shows.
 */
public enum SnapshotSide {
	/**
	 * BOTH shows the left and right screenshots together.
	 */
	LEFT, RIGHT, BOTH
}
