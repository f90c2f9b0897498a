package jaltalio;

/**
 * The options of a popup mask parameter.
 */
public class MaskKeySet extends ArrayNodeFactory {

	/**
	 * The options are the elements that addAll takes over from the source.
	 */
	public MaskKeySet(ModelSource src) {
		super(src);
		addAll(src);
	}
}
