package jaltalio;

/**
 * The active configuration set of a model.
 */
public class ActiveConfigSet extends ParameterSet {

	public ActiveConfigSet(ModelSource src) {
		// Adds nothing to ParameterSet; only the type tells the active set apart.
		super(src);
	}
}
