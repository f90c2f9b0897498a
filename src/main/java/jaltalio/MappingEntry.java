package jaltalio;

/**
 * One stored data mapping: the element it belongs to and its pairs with the target and the
 * contributor side, each possibly null.
 */
public class MappingEntry {
	private final ElementReference key;
	private final ElementReferencePair targetPair;
	private final ElementReferencePair contributorPair;

	/**
	 * Each of the three may be null; the references are stored as given and nothing here checks
	 * them.
	 */
	public MappingEntry(ElementReference key, ElementReferencePair targetPair, ElementReferencePair contributorPair) {
		this.key = key;
		this.targetPair = targetPair;
		this.contributorPair = contributorPair;
	}

	public ElementReference getKey() {
		return key;
	}

	public ElementReferencePair getTargetPair() {
		return targetPair;
	}

	public ElementReferencePair getContributorPair() {
		return contributorPair;
	}
}
