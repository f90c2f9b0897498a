package jaltalio;

/**
 * A highlight: a Simulink highlight scheme with its foreground and background colors. The primary
 * color is the background, the secondary one the foreground.
 */
public class ColorSpec {
	private final ColorSlot slot;
	private ColorName foreground;
	private ColorName background;

	public ColorSpec(ColorSlot slot, ColorName foreground, ColorName background) {
		this.slot = slot;
		this.foreground = foreground;
		this.background = background;
	}

	/**
	 * getColor and getColorSlot return the same slot.
	 */
	public ColorSlot getColor() {
		return slot;
	}

	public ColorSlot getColorSlot() {
		return slot;
	}

	/** The name of the highlight scheme. */
	public String getName() {
		return slot.toString();
	}

	public ColorName getForeground() {
		return foreground;
	}

	public ColorName getBackground() {
		return background;
	}

	/**
	 * Primary maps to the background and secondary to the foreground, not the other way round.
	 */
	public void setPrimaryColor(ColorName color) {
		this.background = color;
	}

	public void setSecondaryColor(ColorName color) {
		this.foreground = color;
	}

	/**
	 * The MATLAB struct that set_param(0, 'HiliteAncestorsData', ...) takes to give the scheme
	 * these colors.
	 */
	public String getHiliteData() {
		// Both colours must be set, because a null foreground or background throws a
		// NullPointerException here.
		return "struct('HiliteType', " + StringEscaper.escape(slot.toString()) + ", 'ForegroundColor', "
				+ StringEscaper.escape(foreground.toString()) + ", 'BackgroundColor', "
				+ StringEscaper.escape(background.toString()) + ")";
	}
}
