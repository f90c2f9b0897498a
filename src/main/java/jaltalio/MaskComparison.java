package jaltalio;

import java.util.ArrayList;
import java.util.List;

/**
 * Compares two mask tables row by row: rows at the same position differ when a cell of a shared
 * column differs, and rows that only one table has differ too.
 */
public class MaskComparison {
	private final TableData left;
	private final TableData right;
	private final List<Integer> leftRows = new ArrayList<>();
	private final List<Integer> rightRows = new ArrayList<>();

	public MaskComparison(TableData left, TableData right) {
		this.left = left;
		this.right = right;
	}

	/** Finds the differing rows of both tables. */
	public void compare() {
		// Clearing first makes a repeated compare start over instead of adding rows a second time.
		leftRows.clear();
		rightRows.clear();
		// Rows past the end of the shorter table differ on that side only: with 5 left rows and 3
		// right rows, rows 3 and 4 go to the left list alone.
		for (int row = 0; row < Math.max(left.rowCount(), right.rowCount()); row++) {
			if (row >= right.rowCount()) {
				leftRows.add(row);
			} else if (row >= left.rowCount()) {
				rightRows.add(row);
			} else if (!sameRow(row)) {
				leftRows.add(row);
				rightRows.add(row);
			}
		}
	}

	private boolean sameRow(int row) {
		// Columns are paired by key, so their order may differ between tables; keys found in only
		// one table are never compared.
		for (int c = 0; c < left.getKeys().size(); c++) {
			int other = right.getKeys().indexOf(left.getKeys().get(c));
			if (other >= 0 && !left.row(row).cell(c).getText().equals(right.row(row).cell(other).getText())) {
				return false;
			}
		}
		return true;
	}

	/** The indices of the differing rows of the left table. */
	public List<Integer> getLeftRows() {
		// This is the live list, which the next compare empties and refills.
		return leftRows;
	}

	/** The indices of the differing rows of the right table. */
	public List<Integer> getRightRows() {
		return rightRows;
	}
}
