package com.garravik.module.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stream helpers.
 */
public final class StreamUtil {

	private StreamUtil() {
	}

	/** Copies the rest of the input to the output; neither stream is closed. */
	public static void copy(InputStream in, OutputStream out) throws IOException {
		in.transferTo(out);
		// Flushed because the output is left open for the caller.
		out.flush();
	}
}
