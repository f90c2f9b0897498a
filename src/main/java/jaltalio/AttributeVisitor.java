package jaltalio;

/**
 * Tallies the elements or attributes visited while counting differences: every visited entry
 * counts towards the total, the changed ones also towards their kind of change.
 */
public class AttributeVisitor {
	protected int total;
	protected int added;
	protected int deleted;
	protected int changed;

	public void countTotal() {
		total++;
	}

	public void countAdded() {
		added++;
	}

	public void countDeleted() {
		deleted++;
	}

	public void countChanged() {
		changed++;
	}

	/**
	 * Counts one entry of the given tally.
	 */
	public void count(CountType type) {
		// Added, deleted and changed do not also count towards the total, so callers count the
		// total separately. A null type throws NullPointerException.
		switch (type) {
		case added:
			countAdded();
			break;
		case deleted:
			countDeleted();
			break;
		case changed:
			countChanged();
			break;
		default:
			countTotal();
			break;
		}
	}

	/**
	 * Sets every tally back to zero.
	 */
	public void reset() {
		total = 0;
		added = 0;
		deleted = 0;
		changed = 0;
	}
}
