package jaltalio;

import java.io.IOException;
import java.io.InputStream;

/**
 * Where the XML of one filter is read from.
 */
public abstract class FilterSource {

	/**
	 * An implementation may return the same stream on every call, as FileFilterSource does, so
	 * read it only once.
	 */
	public abstract InputStream getInputStream() throws IOException;
}
