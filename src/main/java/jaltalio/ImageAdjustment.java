package jaltalio;

/**
 * The pixel adjustments {@link IconLoader#adjust} can make.
 */
public enum ImageAdjustment {
	/** Blends the colours toward white, keeping the given fraction of the original colour. */
	LIGHTNESS
}
