package com.garravik.product.simmerge.l10n.messages;

/**
 * Keys of the complex messages (ComplexMessages).
 */
public enum ComplexMessageKey {
	/**
	 * These keys select messages of ComplexMessages, whose wording depends on coded arguments.
	 */
	merge_action_error_msg,
	merge_action_error_msg_plus_cause,
	merge_action_exception_cause,
}
