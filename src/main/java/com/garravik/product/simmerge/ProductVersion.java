package com.garravik.product.simmerge;

/**
 * The product release (for example "2026a") with its major and minor build numbers.
 */
public class ProductVersion {
	private final String release;
	private final int major;
	private final int minor;

	public ProductVersion(String release, int major, int minor) {
		this.release = release;
		this.major = major;
		this.minor = minor;
	}

	/** Gives e.g. "2026a (1.9)". */
	@Override
	public String toString() {
		// The numbers are not padded, so minor 10 gives "(1.10)".
		return release + " (" + major + "." + minor + ")";
	}
}
