package jaltalio;

/**
 * Admits a pair of blocks to the equivalence test of a {@link ModelDiffer} only when both have
 * the same block type.
 */
public class BlockMatchPredicate {
	private final ModelDiffer context;

	public BlockMatchPredicate(ModelDiffer context) {
		this.context = context;
	}

	public boolean test(Block block1, Block block2) {
		// Blocks the hook already checked on either side are refused. A block with no type never
		// matches.
		return !context.hook.isChecked(block1, DiffContext.LEFT) && !context.hook.isChecked(block2, DiffContext.RIGHT)
				&& block1.getBlockType() != null && block1.getBlockType().equals(block2.getBlockType());
	}
}
