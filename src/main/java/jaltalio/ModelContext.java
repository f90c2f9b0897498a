package jaltalio;

/**
 * What the sections of one model share while its elements are built: the defaults sections and
 * the library interface.
 */
public class ModelContext {
	/** Defaults of all blocks. */
	public BlockDefaults blockDefaults;
	/** Defaults of each block type. */
	public ParameterDefaults blockTypeDefaults;
	/** Defaults of lines. */
	public BlockDefaults containerDefaults;
	/**
	 * These defaults, like the ones above, are plain public fields that stay null until assigned.
	 */
	public BlockDefaults annotationDefaults;
	public BlockDefaults systemDefaults;
	public BlockDefaults maskDefaults;
	public BlockDefaults maskParameterDefaults;
	/** The graphical interface of the model, or null. */
	public BlockLibrary library;
}
