package jaltalio;

/**
 * A block to highlight, by its path literal.
 */
public class BlockHiliteRecord extends HiliteElemRecord {
	/**
	 * Kept as given; the path is not looked up or checked here.
	 */
	public final String blockPath;

	public BlockHiliteRecord(String color, String blockPath) {
		super(color);
		this.blockPath = blockPath;
	}
}
