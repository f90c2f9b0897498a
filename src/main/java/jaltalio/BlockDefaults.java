package jaltalio;

/**
 * A defaults section of a model: the values of the parameters that the model file leaves out for
 * an element, such as "BlockDefaults" or "LineDefaults". Defaults can fall back on other defaults.
 */
public class BlockDefaults extends ArrayNodeFactory {

	public BlockDefaults(ModelSource src) {
		super(src);
		// The section's contents are loaded here. The protected constructor skips this step.
		addAll(src);
	}

	protected BlockDefaults(AttributeTable attributes, int contentsIndex, String section) {
		super(attributes, contentsIndex, section);
	}
}
