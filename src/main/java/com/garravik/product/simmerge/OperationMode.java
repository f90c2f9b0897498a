package com.garravik.product.simmerge;

/**
 * What a session does with its models: compare them, merge them, or load a peer review file.
 */
public enum OperationMode {
	/**
	 * LOAD is not MERGE, so ModelListener treats it as compare-only.
	 */
	COMPARISON, MERGE, LOAD
}
