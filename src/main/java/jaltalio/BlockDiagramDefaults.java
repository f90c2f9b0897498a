package jaltalio;

/**
 * The defaults sections of an .slx package, kept together in one part.
 */
public class BlockDiagramDefaults extends ArrayNodeFactory {

	public BlockDiagramDefaults(ModelSource src) {
		super(src);
		// Loads the part's contents at construction, like BlockDefaults.
		addAll(src);
	}
}
