package jaltalio;

/**
 * Sorts elements into the kinds of blocks the model linking treats apart.
 */
public final class BlockKinds {

	private BlockKinds() {
	}

	/** Whether the block holds a Stateflow chart. */
	public static boolean isChartBlock(Block block) {
		return ModelUtils.usesStateflowSemantics(block);
	}

	/** Whether the block is the block of an atomic subchart. */
	public static boolean isAtomicSubchartBlock(Block block) {
		Attribute kind = block.getStateflowAttribute();
		// Spaces are dropped and case is ignored, so "Atomic Subchart" matches. A block without
		// the attribute gives false.
		return kind != null && kind.getValue().getText().replace(" ", "").equalsIgnoreCase("AtomicSubchart");
	}

	/** Whether the block is a subsystem block whose content is kept elsewhere. */
	public static boolean isStubBlock(Block block) {
		// True only for a subsystem block that has no System section of its own.
		return ModelUtils.isSubSystemBlock(block) && block.getChildSystem() == null;
	}

	public static boolean isSystem(ModelElement element) {
		return element instanceof SystemElement;
	}
}
