package jaltalio;

/**
 * Thrown when a window is asked to show a kind of document it does not support (neither a file
 * comparison nor a peer review).
 */
public class UnsupportedModeException extends RuntimeException {

	public UnsupportedModeException() {
		super("Unsupported document mode");
	}
}
