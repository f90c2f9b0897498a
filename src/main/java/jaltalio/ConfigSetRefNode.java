package jaltalio;

/**
 * A stored reference to a configuration set kept outside the model.
 */
public class ConfigSetRefNode extends ParameterSet {

	public ConfigSetRefNode(ModelSource src) {
		// Adds no behaviour to ParameterSet; only the type tells this node apart.
		super(src);
	}
}
