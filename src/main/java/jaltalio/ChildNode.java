package jaltalio;

/**
 * Builds a section of an .mdl file, opened by a key followed by "{".
 */
public class ChildNode extends NodeBuilder {

	public ChildNode(NodeBuilder parent, NameValue key, int line, int column) {
		super(parent, key.getText(), line, column);
	}

	@Override
	protected ModelSource createSource(String[] path) {
		// The child count is read now, so children added later leave this number unchanged.
		return new SimulinkObjectNode(key, path, values, children, line, column, children.size());
	}
}
