package jaltalio;

import java.util.Comparator;

/**
 * Base of the comparators that order diff items by their elements.
 */
public abstract class AbstractNodeComparator implements Comparator {

	public abstract int compareNodes(DiffItem item1, DiffItem item2);

	/**
	 * The element an item stands for, or null.
	 */
	protected ModelElement getElement(DiffItem item) {
		ChangeSet changeSet = item.getChangeSet();
		// Items without a change set give null, so compareNodes must handle a null element.
		return changeSet == null ? null : changeSet.getElement();
	}
}
