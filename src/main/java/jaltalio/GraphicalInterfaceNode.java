package jaltalio;

/**
 * An entry of the graphical interface of a model, such as a port or a reference to a library
 * block; a reference is named by the path of the block that makes it.
 */
public class GraphicalInterfaceNode extends AnonymousElement {
	private Block block;

	public GraphicalInterfaceNode(ModelSource src) {
		super(src);
	}

	@Override
	public String getName() {
		// Without a Path attribute, the inherited name is used.
		String path = getProperties().getValue("Path");
		return path != null ? path : super.getName();
	}

	public void setBlock(Block block) {
		this.block = block;
	}
}
