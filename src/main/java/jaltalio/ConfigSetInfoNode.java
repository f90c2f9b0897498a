package jaltalio;

/**
 * Which of the stored configuration sets of an .slx package is active.
 */
public class ConfigSetInfoNode extends ParameterSet {

	public ConfigSetInfoNode(ModelSource src) {
		// Adds no behaviour to ParameterSet; only the type tells this node apart.
		super(src);
	}
}
