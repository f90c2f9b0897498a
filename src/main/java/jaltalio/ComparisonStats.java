package jaltalio;

/**
 * Statistics of a whole comparison side, summed over the categories of its current counts. The
 * element categories are summed through their total, so no element is counted twice.
 */
public class ComparisonStats extends DiffStats {
	/**
	 * Every category listed here needs an entry in side.getCounts(), or sum throws a
	 * NullPointerException.
	 */
	private static final DiffCategory[] SUMMED = { DiffCategory.total, DiffCategory.configParams, DiffCategory.modelProps,
			DiffCategory.rootSystem, DiffCategory.baseWorkspace, DiffCategory.modelWorkspace };

	private final ComparisonSide side;

	public ComparisonStats(ComparisonSide side) {
		this.side = side;
	}

	private int sum(CountType type) {
		int sum = 0;
		for (DiffCategory category : SUMMED) {
			DiffStats stats = side.getCounts().get(category);
			switch (type) {
			case added:
				sum += stats.getAddedCount();
				break;
			case deleted:
				sum += stats.getDeletedCount();
				break;
			case changed:
				sum += stats.getChangedCount();
				break;
			// Any other count type, including total, sums the element counts.
			default:
				sum += stats.getElementCount();
				break;
			}
		}
		return sum;
	}

	@Override
	public int getAddedCount() {
		return sum(CountType.added);
	}

	@Override
	public int getDeletedCount() {
		return sum(CountType.deleted);
	}

	@Override
	public int getChangedCount() {
		return sum(CountType.changed);
	}

	@Override
	public int getElementCount() {
		return sum(CountType.total);
	}
}
