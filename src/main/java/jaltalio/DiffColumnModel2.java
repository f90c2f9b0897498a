/*
 * Builds the column layout for one side of the diff table. The first column is a narrow, unlabeled
 * row-number column drawn by RowNumberRenderer with that side's change map. The value columns
 * after it each get their own ValueCellRenderer and a header from the model's header array. Model
 * columns 1 to 6 are always added with fixed widths, and further columns are added only as the
 * model's column count allows.
 */
package jaltalio;

import java.util.HashMap;

import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

class DiffColumnModel2 extends DefaultTableColumnModel {
	final DiffTablePanel owner;

	public DiffColumnModel2(DiffTablePanel owner, TableModelData model, HashMap<Integer, Integer> changes,
			HashMap<Integer, Integer> matches) {
		super();

		this.owner = owner;

		TableCellRenderer rowNumberRenderer = new RowNumberRenderer(changes);

		String[] headers = model.getHeaders();

		TableColumn column;
		column = new TableColumn(0, 55);
		column.setHeaderValue("");
		column.setCellRenderer(rowNumberRenderer);
		addColumn(column);

		// The header index runs one behind the model index, because model column 0 goes to the
		// row-number column with an empty header, so model column 1 shows headers[0].
		column = new TableColumn(1, 100);
		column.setMinWidth(100);
		column.setHeaderValue(headerText(headers, 0));
		column.setCellRenderer(new ValueCellRenderer(owner));
		addColumn(column);

		column = new TableColumn(2, 100);
		column.setMinWidth(100);
		column.setHeaderValue(headerText(headers, 1));
		column.setCellRenderer(new ValueCellRenderer(owner));
		addColumn(column);

		column = new TableColumn(3, 50);
		column.setMinWidth(50);
		column.setHeaderValue(headerText(headers, 2));
		column.setCellRenderer(new ValueCellRenderer(owner));
		addColumn(column);

		column = new TableColumn(4, 50);
		column.setMinWidth(50);
		column.setHeaderValue(headerText(headers, 3));
		column.setCellRenderer(new ValueCellRenderer(owner));
		addColumn(column);

		column = new TableColumn(5, 50);
		column.setMinWidth(50);
		column.setHeaderValue(headerText(headers, 4));
		column.setCellRenderer(new ValueCellRenderer(owner));
		addColumn(column);

		column = new TableColumn(6, 80);
		column.setMinWidth(80);
		column.setHeaderValue(headerText(headers, 5));
		column.setCellRenderer(new ValueCellRenderer(owner));
		addColumn(column);

		if (model.getColumnCount() >= 7) {
			column = new TableColumn(7, 60);
			column.setMinWidth(60);
			column.setHeaderValue(headerText(headers, 6));
			column.setCellRenderer(new ValueCellRenderer(owner));
			addColumn(column);
		}

		if (model.getColumnCount() >= 8) {
			// one additional narrow column for each model column beyond the seventh
			int count = model.getColumnCount() - 7;
			for (int i = 0; i < count; i++) {
				int index = 8 + i;
				column = new TableColumn(index, 40);
				column.setHeaderValue(headers[index - 1]);
				column.setCellRenderer(new ValueCellRenderer(owner));
				addColumn(column);
			}
		}
	}

	/**
	 * Returns an empty header when the array is too short; for example, headers of length 4 with i
	 * equal to 5 gives "".
	 */
	private Object headerText(String[] headers, int i) {
		if (i > headers.length - 1) {
			return "";
		} else {
			return headers[i];
		}
	}
}
