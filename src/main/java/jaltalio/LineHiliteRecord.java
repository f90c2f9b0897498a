package jaltalio;

/**
 * A line to highlight, by the path literal of its source block and the type of its source port.
 */
public class LineHiliteRecord extends HiliteElemRecord {
	/**
	 * A line is found by its source block and port, not by a name of its own.
	 */
	public final String blockPath;
	public final String portType;

	public LineHiliteRecord(String color, String blockPath, String portType) {
		super(color);
		this.blockPath = blockPath;
		this.portType = portType;
	}
}
