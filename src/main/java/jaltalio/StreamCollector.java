package jaltalio;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Reads a stream (such as the output of a process) to its end on the thread that runs it;
 * {@link #toString()} then gives the text read.
 */
public class StreamCollector implements Runnable {
	private static final Logger LOG = LoggerFactory.getLogger(StreamCollector.class);

	private final InputStream in;
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();

	public StreamCollector(InputStream in) {
		this.in = in;
	}

	@Override
	public void run() {
		try {
			// Blocks until the stream ends; a process's output must be drained like this or the
			// process can stall on a full pipe.
			in.transferTo(out);
		} catch (IOException e) {
			// Bytes read before the error stay available through toString.
			LOG.warn("Unable to read stream", e);
		}
	}

	/** The text read so far, in the platform's charset. */
	@Override
	public String toString() {
		// ByteArrayOutputStream.toString is synchronized, so this may be called while run is still
		// reading.
		return out.toString(Charset.defaultCharset());
	}
}
