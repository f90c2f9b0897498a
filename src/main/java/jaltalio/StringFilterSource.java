package jaltalio;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Filter XML held in a string.
 */
public class StringFilterSource extends FilterSource {

	private final String text;

	public StringFilterSource(String text) {
		this.text = text;
	}

	@Override
	public InputStream getInputStream() {
		// Each call gives a new stream over the UTF-8 bytes, so the filter can be read more than
		// once.
		return new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8));
	}
}
