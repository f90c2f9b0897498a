package jaltalio;

/**
 * Thrown when a model was saved by a MATLAB release this program does not know.
 */
public class ReleaseException extends ModelParseException {
	private static final long serialVersionUID = 1L;

	private final String release;

	public ReleaseException(String release) {
		super("Unknown MATLAB release: " + release);
		// Kept as given, so callers can show the label without parsing the message.
		this.release = release;
	}

	/** The release label of the model. */
	public String getRelease() {
		return release;
	}
}
