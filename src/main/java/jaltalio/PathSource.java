package jaltalio;

/**
 * Provides path parts
 * 
 */
public interface PathSource {
	/**
	 * Path names from the outermost element to the innermost.
	 */
	String[] getPathParts();
}
