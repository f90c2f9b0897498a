/*
 * Side where a block's name is drawn; bottom is the default, and fromName accepts only exact
 * constant names.
 */
package jaltalio;

public enum NamePlacementSide {
	bottom, left, right, top;

	public static NamePlacementSide fromName(String placement) {
		return Enum.valueOf(NamePlacementSide.class, placement);
	}

	public static NamePlacementSide defaultPlacement() {
		return bottom;
	}
}
