package jaltalio;

/**
 * A range of table rows from start to end, both included.
 */
public class RowRange {
	public final int start;
	public final int end;

	/**
	 * The order is not checked: start may exceed end as given.
	 */
	public RowRange(int start, int end) {
		this.start = start;
		this.end = end;
	}

	@Override
	public String toString() {
		return "[" + start + ", " + end + "]";
	}
}
