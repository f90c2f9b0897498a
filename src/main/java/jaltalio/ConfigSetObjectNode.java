package jaltalio;

/**
 * A configuration set stored with the model.
 */
public class ConfigSetObjectNode extends ParameterSet {

	public ConfigSetObjectNode(ModelSource src) {
		// Adds no behaviour to ParameterSet; only the type tells this node apart.
		super(src);
	}
}
