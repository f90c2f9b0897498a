package jaltalio;

/**
 * A problem that {@link FileChecker} finds with a file.
 */
public enum FileCheckResult {
	/**
	 * Only problems are listed; a file that passes the check has no constant here.
	 */
	FILE_NOT_SPECIFIED, FILE_DOES_NOT_EXIST, FILE_NAME_INVALID, FILE_NOT_WRITEABLE
}
