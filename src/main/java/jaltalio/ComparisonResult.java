package jaltalio;

import java.util.ArrayList;
import java.util.List;

/**
 * Compares the rows of two tables. Rows with the same values match (and count as moved when
 * their positions differ); the rows left over are paired in order, their differing cells are
 * marked as changed, and rows without a partner as deleted (left) or added (right).
 */
public class ComparisonResult {

	/** A row of one of the compared tables. */
	public static class Entry {

		private final int index;

		Entry(int index) {
			this.index = index;
		}

		public int getIndex() {
			return index;
		}
	}

	private final TableModelData left;
	private final TableModelData right;
	private final List<MatchPair> matches = new ArrayList<>();
	private final List<ChangePair> changes = new ArrayList<>();

	private ComparisonResult(TableModelData left, TableModelData right) {
		this.left = left;
		this.right = right;
	}

	/** A comparison of the two tables; {@link #process()} carries it out. */
	public static ComparisonResult compare(TableModelData left, TableModelData right) {
		return new ComparisonResult(left, right);
	}

	/** Matches the rows and marks the cells of both tables with their changes. */
	public void process() {
		// Clearing first lets process run again without duplicating pairs. Cell marks already set
		// on the tables are not reset here.
		matches.clear();
		changes.clear();
		boolean[] leftUsed = new boolean[left.getRowCount()];
		boolean[] rightUsed = new boolean[right.getRowCount()];
		for (int i = 0; i < leftUsed.length; i++) {
			for (int j = 0; j < rightUsed.length; j++) {
				// Each right row matches at most one left row, always the first free one.
				// Duplicate rows therefore pair up in order.
				if (!rightUsed[j] && sameRow(i, j)) {
					leftUsed[i] = true;
					rightUsed[j] = true;
					matches.add(new MatchPair(new Entry(i), new Entry(j)));
					// A match at a different index counts as a move. For example, left row 0 equal
					// to right row 2 is recorded here.
					if (i != j) {
						changes.add(new ChangePair(new Entry(i), new Entry(j)));
					}
					break;
				}
			}
		}
		List<Integer> leftRest = unused(leftUsed);
		List<Integer> rightRest = unused(rightUsed);
		// Example: leftover left rows 1 and 4 with leftover right row 3. Row 1 pairs with 3 and is
		// compared cell by cell, and row 4 is marked deleted.
		for (int k = 0; k < Math.max(leftRest.size(), rightRest.size()); k++) {
			if (k >= rightRest.size()) {
				markRow(left, leftRest.get(k), ChangeKind.DELETED);
			} else if (k >= leftRest.size()) {
				markRow(right, rightRest.get(k), ChangeKind.ADDED);
			} else {
				markChangedCells(leftRest.get(k), rightRest.get(k));
			}
		}
	}

	public List<MatchPair> getMatches() {
		return matches;
	}

	/** The matching rows that moved. */
	public List<ChangePair> getChanges() {
		return changes;
	}

	private boolean sameRow(int i, int j) {
		// With different column counts no rows ever match, so every row goes through the leftover
		// pairing.
		if (left.getColumnCount() != right.getColumnCount()) {
			return false;
		}
		for (int c = 0; c < left.getColumnCount(); c++) {
			// String.valueOf turns null into text, so null cells on both sides compare equal.
			if (!String.valueOf(left.getValueAt(i, c)).equals(String.valueOf(right.getValueAt(j, c)))) {
				return false;
			}
		}
		return true;
	}

	private static List<Integer> unused(boolean[] used) {
		List<Integer> rest = new ArrayList<>();
		for (int i = 0; i < used.length; i++) {
			if (!used[i]) {
				rest.add(i);
			}
		}
		return rest;
	}

	private static void markRow(TableModelData data, int row, ChangeKind kind) {
		for (int c = 0; c < data.getColumnCount(); c++) {
			data.getCellDiff(row, c).setKind(kind);
		}
	}

	private void markChangedCells(int i, int j) {
		int columns = Math.max(left.getColumnCount(), right.getColumnCount());
		for (int c = 0; c < columns; c++) {
			String l = c < left.getColumnCount() ? left.getValueAt(i, c) : null;
			String r = c < right.getColumnCount() ? right.getValueAt(j, c) : null;
			// Counts two nulls as equal and a null against text as different.
			if (l == null ? r != null : !l.equals(r)) {
				if (c < left.getColumnCount()) {
					// A column missing on the right, or a null right value, marks the left cell as
					// deleted; any other difference marks it changed.
					left.getCellDiff(i, c).setKind(r == null ? ChangeKind.DELETED : ChangeKind.CHANGED);
				}
				if (c < right.getColumnCount()) {
					right.getCellDiff(j, c).setKind(l == null ? ChangeKind.ADDED : ChangeKind.CHANGED);
				}
			}
		}
	}
}
