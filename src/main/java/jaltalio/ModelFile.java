package jaltalio;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

/**
 * A model file held in memory, such as a model embedded in a peer review file or a package
 * rebuilt from text.
 */
public class ModelFile extends FileSource {
	private static final long serialVersionUID = 1L;

	private final byte[] bytes;

	public ModelFile(String name, byte[] bytes) {
		super(name);
		// The array is kept as given, so later changes by the caller show in getBytes, openStream
		// and length.
		this.bytes = bytes;
	}

	/**
	 * @param name the name of the file
	 * @param modelPath the path of the model the content was taken from, which may be null
	 * @param bytes the content
	 */
	public ModelFile(String name, String modelPath, byte[] bytes) {
		this(name, bytes);
	}

	public byte[] getBytes() {
		return bytes;
	}

	@Override
	public InputStream openStream() {
		// Each call opens a new stream at the start of the content, so the content can be read any
		// number of times.
		return new ByteArrayInputStream(bytes);
	}

	@Override
	public long length() {
		return bytes.length;
	}

	@Override
	public boolean exists() {
		// The content is held in memory, so the file exists whatever its name says.
		return true;
	}
}
