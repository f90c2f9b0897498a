package jaltalio;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.nio.file.Files;
import java.util.Base64;

/**
 * A file whose content goes into the report page itself, read only when the page is written.
 */
public class FileResource {
	private final File file;

	public FileResource(File file) {
		this.file = file;
	}

	/**
	 * The file as a data URI, for example "data:image/png;base64,...".
	 */
	public String toDataUri() throws IOException {
		String name = file.getName().toLowerCase();
		// SVG is mapped here directly rather than left to the name-based guess. Unknown extensions
		// fall back to application/octet-stream.
		String type = name.endsWith(".svg") ? "image/svg+xml" : URLConnection.guessContentTypeFromName(name);
		if (type == null) {
			type = "application/octet-stream";
		}
		// The whole file is read into memory, and read errors propagate. Base64 turns every 3
		// bytes into 4 characters.
		return "data:" + type + ";base64," + Base64.getEncoder().encodeToString(Files.readAllBytes(file.toPath()));
	}
}
