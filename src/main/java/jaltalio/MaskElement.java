package jaltalio;

/**
 * The mask of a block: its type, description and parameters.
 */
public class MaskElement extends MaskParameters {

	/**
	 * MaskParameters sorts the parameters out of the other children.
	 */
	public MaskElement(ModelSource src) {
		super(src);
	}

	@Override
	public String getTypeName() {
		return "Mask";
	}
}
