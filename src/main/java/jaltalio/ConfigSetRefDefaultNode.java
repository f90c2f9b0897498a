package jaltalio;

/**
 * The active reference to a configuration set kept outside the model.
 */
public class ConfigSetRefDefaultNode extends ParameterSet {

	public ConfigSetRefDefaultNode(ModelSource src) {
		// Adds no behaviour to ParameterSet; only the type tells this node apart.
		super(src);
	}
}
