package jaltalio;

/**
 * The ConfigSet part of an .slx package, which holds one stored configuration set.
 */
public class ConfigSetNode extends ParameterSet {

	public ConfigSetNode(ModelSource src) {
		// Adds no behaviour to ParameterSet; only the type tells this node apart.
		super(src);
	}
}
