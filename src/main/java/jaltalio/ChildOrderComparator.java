package jaltalio;

/**
 * Orders sibling diff items as their elements stand in the model file: by the position of the
 * item's element (target first, else contributor, else base).
 */
public class ChildOrderComparator extends AbstractNodeComparator {

	@Override
	public int compareNodes(DiffItem item1, DiffItem item2) {
		return Integer.compare(positionOf(item1), positionOf(item2));
	}

	private int positionOf(DiffItem item) {
		ModelElement element = getElement(item);
		// Items with no element on any side sort after all others. Integer.compare avoids the
		// overflow that subtracting positions could cause.
		return element == null ? Integer.MAX_VALUE : element.getAddress();
	}

	@Override
	public int compare(Object o1, Object o2) {
		return compareNodes((DiffItem) o1, (DiffItem) o2);
	}
}
