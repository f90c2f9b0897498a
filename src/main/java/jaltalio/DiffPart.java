package jaltalio;

import java.io.IOException;
import java.io.Writer;

/**
 * A piece of a report page that writes its own HTML.
 */
public abstract class DiffPart {

	/**
	 * Writes this part. The indent is the nesting depth at which block elements start their line.
	 */
	public abstract void write(int indent, Writer writer) throws IOException;
}
