package com.garravik.product.simmerge;

/**
 * Whether a session compares two models or two models against a common base.
 */
public enum MergeContext {
	/**
	 * TWO_WAY sessions use the left model as the base.
	 */
	TWO_WAY, THREE_WAY
}
