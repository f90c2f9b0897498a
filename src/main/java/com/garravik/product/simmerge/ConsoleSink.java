package com.garravik.product.simmerge;

import jaltalio.MessageHandler;

/**
 * The sink used until the program has chosen its own: writes every message, with its title and
 * details, to standard error.
 */
class ConsoleSink extends MessageHandler {
	static final ConsoleSink INSTANCE = new ConsoleSink();

	private ConsoleSink() {
	}

	/**
	 * The modal flag is ignored because console output never blocks.
	 */
	@Override
	public boolean showError(String message, String title, String details, boolean modal) {
		print(title, message, details);
		return true;
	}

	@Override
	public boolean showInfo(String message, String title, String details) {
		print(title, message, details);
		return true;
	}

	@Override
	public boolean showWarning(String message, String title, String details) {
		print(title, message, details);
		return true;
	}

	private static void print(String title, String message, String details) {
		// Title and details are optional and skipped when null. The title goes on its own line.
		if (title != null) {
			System.err.println(title + ":");
		}
		System.err.println(message);
		if (details != null) {
			System.err.println(details);
		}
	}
}
