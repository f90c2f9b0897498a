package jaltalio;

import java.util.Locale;

/**
 * Difference statistics of one category: the number of counted entries, how many of them were
 * added, deleted or changed, and the derived unchanged count and difference percentage. The
 * text getters serve the report tables, the count getters the status bar and the M-file report.
 */
public class DiffStats extends AttributeVisitor {

	public int getAddedCount() {
		return added;
	}

	public int getDeletedCount() {
		return deleted;
	}

	public int getChangedCount() {
		return changed;
	}

	/**
	 * Same as {@link #getChangedCount()}.
	 */
	public int getModifiedCount() {
		return getChangedCount();
	}

	/**
	 * Number of counted entries, changed or not.
	 */
	public int getElementCount() {
		return total;
	}

	/**
	 * Number of differences: added, deleted and changed entries together.
	 */
	public int getDiffCount() {
		return getAddedCount() + getDeletedCount() + getChangedCount();
	}

	/**
	 * Total number of differences, as shown in the status bar and the report's total column.
	 */
	public int getTotalCount() {
		return getDiffCount();
	}

	public int getUnchangedCount() {
		// Clamped at zero because the differences can outnumber the counted entries: 3 entries
		// with 5 differences give 0.
		return Math.max(0, getElementCount() - getDiffCount());
	}

	/**
	 * Share of differences among the counted entries, 0 when nothing was counted.
	 */
	public double getPercentValue() {
		// Dividing by the larger of the two keeps the share at 100 or below. For example, 8
		// entries with 1 difference give 12.5, and 2 entries with 3 differences give 100.
		int elements = Math.max(getElementCount(), getDiffCount());
		return elements == 0 ? 0.0 : 100.0 * getDiffCount() / elements;
	}

	public String getAdded() {
		return String.valueOf(getAddedCount());
	}

	public String getDeleted() {
		return String.valueOf(getDeletedCount());
	}

	public String getChanged() {
		return String.valueOf(getChangedCount());
	}

	/**
	 * Same as {@link #getChanged()}.
	 */
	public String getDelta() {
		return getChanged();
	}

	public String getUnchanged() {
		return String.valueOf(getUnchangedCount());
	}

	public String getTotal() {
		return String.valueOf(getTotalCount());
	}

	/**
	 * The difference percentage with one decimal, for example "12.5".
	 */
	public String getPercentage() {
		// Locale.ROOT keeps the decimal separator a dot whatever the default locale.
		return String.format(Locale.ROOT, "%.1f", getPercentValue());
	}

	/**
	 * Same as {@link #getPercentage()}.
	 */
	public String getPercent() {
		return getPercentage();
	}

	/**
	 * A new tally holding the sums of the given ones, for report rows that add up categories.
	 */
	public static DiffStats combine(DiffStats... parts) {
		// An empty argument list gives all zeros; a null part fails at the first getter.
		DiffStats sum = new DiffStats();
		for (DiffStats part : parts) {
			sum.total += part.getElementCount();
			sum.added += part.getAddedCount();
			sum.deleted += part.getDeletedCount();
			sum.changed += part.getChangedCount();
		}
		return sum;
	}
}
