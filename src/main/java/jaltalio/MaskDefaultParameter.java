package jaltalio;

/**
 * The defaults of mask parameters: the "MaskParameterDefaults" section of an .mdl file or the
 * MaskParameter of the mask defaults of an .slx package.
 */
public class MaskDefaultParameter extends BlockDefaults {

	/**
	 * Adds nothing to BlockDefaults; all reading happens there.
	 */
	public MaskDefaultParameter(ModelSource src) {
		super(src);
	}
}
