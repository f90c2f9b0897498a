package jaltalio;

/**
 * The defaults of one block type, from a Block section of "BlockParameterDefaults". Parameters it
 * does not give fall back on the defaults of all blocks.
 */
public class DefaultsBlock extends BlockDefaults {

	public DefaultsBlock(Block block, ParameterDefaults parent) {
		// "Block" is passed as the section tag, and the block's properties and address become
		// those of the defaults.
		super(block.getProperties(), block.getAddress(), "Block");
		// Parameters this section lacks are looked up in the parent.
		setParent(parent);
	}

	@Override
	public String getTypeName() {
		return "DefaultsBlock";
	}

	public String getBlockType() {
		return getProperties().getValue("BlockType");
	}

	/** The block type, which names the defaults. */
	@Override
	public String getName() {
		return getBlockType();
	}

	public Property getProperty(String name) {
		// Any attribute stored under the name that is not a Property throws a ClassCastException.
		return (Property) getAttribute(name);
	}
}
