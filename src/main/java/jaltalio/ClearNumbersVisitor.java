package jaltalio;

/**
 * Removes the difference numbers from every item of a comparison side before the side numbers
 * its differences again.
 */
public class ClearNumbersVisitor implements ChangeVisitor {

	/**
	 * @param side the side whose items are walked; the numbers are held by the items themselves
	 */
	public ClearNumbersVisitor(ComparisonSide side) {
	}

	@Override
	public boolean visitNode(DiffItem item) {
		// Null means the item has no number until the side numbers it again.
		item.setNumber(null);
		return true;
	}
}
