package com.garravik.product.simmerge;

/**
 * Thrown when the program arguments cannot be parsed; the usage message is shown to the user.
 */
public class UsageException extends Exception {
	private static final long serialVersionUID = 1L;

	public UsageException(String message) {
		super(message);
	}

	public UsageException(Throwable cause) {
		// The cause's message becomes the usage message shown to the user, and it may be null.
		super(cause.getMessage(), cause);
	}

	public String getUsageMessage() {
		return getMessage();
	}
}
