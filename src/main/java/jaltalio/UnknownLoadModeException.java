package jaltalio;

/**
 * Thrown when a review source offers screenshots in neither of the known ways (an index or files).
 */
@SuppressWarnings("serial")
public class UnknownLoadModeException extends RuntimeException {}
