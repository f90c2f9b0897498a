package jaltalio;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Window;
import java.util.Collection;
import java.util.HashSet;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableColumn;

import com.garravik.product.simmerge.MergeContext;

/**
 * Value comparison dialog with two tables side by side, left and right, whose cells are colored
 * by the change they show. Subclasses load the tables and name their columns.
 */
public abstract class BaseDiffPanel extends ComparePanel {

	protected JTable leftTable;
	protected JTable rightTable;

	protected BaseDiffPanel(Window window, AttributeChange settings, MergeContext context, CompareOptions options) {
		super(window, settings, context, options);
	}

	/** Loads both tables; false when the values cannot be read. */
	protected abstract boolean loadTable();

	protected abstract BaseTableModel createModel(TableData data);

	/** The keys of the columns that are not shown. */
	protected abstract HashSet getHiddenKeys();

	/** The preferred width of the column with the given key. */
	protected abstract int columnWidth(String key);

	@Override
	protected boolean perform() {
		return loadTable();
	}

	@Override
	protected JPanel createContentPanel() {
		leftTable = createTable();
		rightTable = createTable();
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.fill = GridBagConstraints.BOTH;
		// Equal weights give both tables the same share of the width.
		c.weightx = 0.5;
		c.weighty = 1.0;
		panel.add(new JScrollPane(leftTable), c);
		panel.add(new JScrollPane(rightTable), c);
		return panel;
	}

	private JTable createTable() {
		JTable table = new JTable();
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		table.setCellSelectionEnabled(true);
		// Resizing is off, so the widths from columnWidth apply and the scroll panes scroll
		// sideways.
		table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		table.getTableHeader().setReorderingAllowed(false);
		return table;
	}

	/** The index of the column with the key, or -1. */
	protected int findColumn(TableData data, String key) {
		// This is an index into the data's keys. After hidden columns are removed it can differ
		// from the view index.
		return data.getKeys().indexOf(key);
	}

	/** Selects one cell and scrolls it into view. */
	protected void selectCell(JTable table, int column, int row) {
		// The selection is replaced by this one cell rather than extended.
		table.changeSelection(row, column, false, false);
	}

	/** Clears the selections of both tables before new data is loaded. */
	protected void resetTables() {
		leftTable.clearSelection();
		rightTable.clearSelection();
	}

	/**
	 * Sets the renderer and the column widths of a loaded table and removes its hidden columns.
	 */
	protected void configureTable(JTable table) {
		table.setDefaultRenderer(Object.class, new DataCellRenderer(this));
		// The table must already hold a BaseTableModel, or the cast fails.
		TableData data = ((BaseTableModel) table.getModel()).getData();
		HashSet hidden = getHiddenKeys();
		// Columns are walked from the end. removeColumn shifts the later view indices, and going
		// backwards keeps index i on key i. Example: keys a, b, c with b hidden. c (2) is handled
		// first, then b is removed, and a stays at 0.
		for (int i = data.getKeys().size() - 1; i >= 0; i--) {
			String key = data.getKeys().get(i);
			TableColumn column = table.getColumnModel().getColumn(i);
			if (hidden.contains(key)) {
				table.removeColumn(column);
			} else {
				column.setPreferredWidth(columnWidth(key));
			}
		}
	}

	/**
	 * Marks every cell of the given rows (row indices) of each table as changed.
	 */
	protected void highlightDifferences(Collection leftRows, Collection rightRows) {
		markChanged(leftTable, leftRows);
		markChanged(rightTable, rightRows);
	}

	private void markChanged(JTable table, Collection rows) {
		TableData data = ((BaseTableModel) table.getModel()).getData();
		for (Object row : rows) {
			// All keys are marked, hidden columns included, so the data stays consistent whichever
			// columns are shown.
			for (int column = 0; column < data.getKeys().size(); column++) {
				// Each row entry must be an Integer data row index; the cast fails otherwise.
				data.row((Integer) row).cell(column).setKind(ChangeKind.CHANGED);
			}
		}
		table.repaint();
	}
}
