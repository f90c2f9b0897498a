package jaltalio;

import java.util.EnumMap;
import java.util.Map;

/**
 * The difference statistics of every category of a comparison side.
 */
public class DiffCounts {
	/**
	 * Filled for every category in the constructor, so get never returns null.
	 */
	private final Map<DiffCategory, DiffStats> stats = new EnumMap<DiffCategory, DiffStats>(DiffCategory.class);

	public DiffCounts() {
		for (DiffCategory category : DiffCategory.values()) {
			stats.put(category, new DiffStats());
		}
	}

	/**
	 * The statistics of one category; they also serve as the visitor that counts into it.
	 */
	public DiffStats get(DiffCategory category) {
		return stats.get(category);
	}

	/**
	 * Same as {@link #get(DiffCategory)}.
	 */
	public DiffStats getCount(DiffCategory category) {
		return get(category);
	}

	/**
	 * Same as {@link #get(DiffCategory)}.
	 */
	public DiffStats getStats(DiffCategory category) {
		return get(category);
	}

	/**
	 * Same as {@link #get(DiffCategory)}.
	 */
	public DiffStats statsFor(DiffCategory category) {
		return get(category);
	}

	/**
	 * Counts into the statistics object that get returns for the category.
	 */
	public void increment(DiffCategory category, CountType type) {
		get(category).count(type);
	}

	public void reset() {
		// The statistics are reset in place, so objects handed out earlier stay in use.
		for (DiffStats s : stats.values()) {
			s.reset();
		}
	}
}
