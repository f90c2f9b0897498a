package jaltalio;

/**
 * The outermost builder of an .mdl file.
 */
public class RootNodeBuilder extends ModelBuilder {

	public RootNodeBuilder(ModelFileBase reader) {
		super(reader);
	}

	@Override
	protected ModelSource createSource(String[] path) {
		// The file section spans every collected child, from index 0 to their count.
		return new SimulinkObjectNode("File", path, values, children, 0, 0, children.size());
	}
}
