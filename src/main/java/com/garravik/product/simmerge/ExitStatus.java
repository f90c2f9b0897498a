package com.garravik.product.simmerge;

/**
 * Exit statuses of the program; {@link #code} is the value passed to System.exit.
 */
public enum ExitStatus {
	/**
	 * Calling scripts see these codes. SUCCESS_SAME and SUCCESS_DIFFERENT are nonzero yet mean
	 * success.
	 */
	SUCCESS(0),
	/** Command-line comparison finished and the models are identical. */
	SUCCESS_SAME(1),
	/** Command-line comparison finished and the models differ. */
	SUCCESS_DIFFERENT(2),
	FAILURE_GENERAL(3),
	FAILURE_INPUTS(4),
	FAILURE_CONFIGURATION(5),
	FAILURE_LICENSING(6),
	FAILURE_HEADLESS(7);

	public final int code;

	ExitStatus(int code) {
		this.code = code;
	}
}
