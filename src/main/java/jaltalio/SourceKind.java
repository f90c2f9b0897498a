package jaltalio;

/**
 * Where a MATLAB setup script comes from: a script file, or commands typed in.
 */
public enum SourceKind {
	File, Commands;

	/**
	 * The constant of the given name, as written by {@link #name()}.
	 */
	public static SourceKind fromName(String name) {
		// The name must match exactly, with case; an unknown name throws IllegalArgumentException
		// and null throws NullPointerException.
		return valueOf(name);
	}
}
