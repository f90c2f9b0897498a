package jaltalio;

/**
 * The file format a model section was read from.
 */
public enum NodeFormat {
	/** The text format of .mdl files. */
	MDL,
	/** The XML parts of .slx packages. */
	SLX
}
