package com.garravik.module.util;

import java.io.IOException;

/**
 * Process helpers.
 */
public final class ProcessUtil {

	private ProcessUtil() {
	}

	/**
	 * Runs the command, sharing this process's standard streams, and waits for it to end.
	 *
	 * @return the exit code of the command
	 */
	public static int run(String[] command) throws IOException, InterruptedException {
		// With inherited streams nothing needs draining, so the child cannot stall on a full pipe.
		return new ProcessBuilder(command).inheritIO().start().waitFor();
	}
}
