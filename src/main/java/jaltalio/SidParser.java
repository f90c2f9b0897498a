package jaltalio;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Reads the check-in reply of the usage server: properties text with the session id under "sid".
 */
class SidParser {
	private final Properties reply = new Properties();

	void parse(InputStream in) throws IOException {
		// Properties.load reads the stream as ISO 8859-1; a second parse keeps earlier keys and
		// overrides repeated ones.
		reply.load(in);
	}

	/** The session id, or null if the reply has none. */
	String getSid() {
		return reply.getProperty("sid");
	}
}
