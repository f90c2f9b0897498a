/*
 * Builds the column layout of one side's truth table: a row-number column, a description column
 * and a condition or action column. Condition tables then get one narrow D column for each
 * remaining data column. Decision headers are labels drawn by one shared centering header
 * renderer. A header is marked with an icon and the other side's number when the constraints map
 * places that column elsewhere.
 */
package jaltalio;

import java.util.HashMap;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumn;

import com.garravik.product.simmerge.l10n.messages.MessageKey;

class DiffColumnModel extends DefaultTableColumnModel {

	final DiffTableView owner;

	public DiffColumnModel(DiffTableView owner, TableModelData data, HashMap<Integer, Integer> otherView,
			HashMap<Integer, Integer> constraints) {
		super();
		this.owner = owner;
		RowNumberRenderer tableRownumberRenderer = new RowNumberRenderer(otherView);		
		TableColumn dColumn = new TableColumn(0, 55);
		dColumn.setHeaderValue("");
		dColumn.setCellRenderer(tableRownumberRenderer);
		addColumn(dColumn);

		TableColumn descriptionColumn = new TableColumn(1, 100);
		descriptionColumn.setMinWidth(100);
		descriptionColumn.setHeaderValue(LocalizedMessages.translateGlobal(MessageKey.truthtable_header_description));
		descriptionColumn.setCellRenderer(new DiffCellRenderer2(owner));
		addColumn(descriptionColumn);

		TableColumn idsAnnotationColumn = new TableColumn(2, 100);
		idsAnnotationColumn.setMinWidth(100);
		idsAnnotationColumn.setHeaderValue(
				(data.getTableType().equals(TableType.CONDITION) ? LocalizedMessages.translateGlobal(MessageKey.truthtable_header_condition) : LocalizedMessages.translateGlobal(MessageKey.truthtable_header_action)));
		idsAnnotationColumn.setCellRenderer(new DiffCellRenderer2(owner));
		addColumn(idsAnnotationColumn);

		CenterTruthTableHeaderRenderer centerRenderer = new CenterTruthTableHeaderRenderer(owner);

        // Icon for columns mapped to another position
        ImageIcon swapIcon = IconLoader.loadIcon("tt_col_swap_16.png", "tt_col_swap_dark_mode_16.png");

		if (data.getTableType().equals(TableType.CONDITION)) {
			Border cellBorder = UIManager.getBorder("TableHeader.cellBorder");
			// Two data columns come before the decision columns, so a count of 5, for example,
			// yields D1 to D3 at model indices 3 to 5.
			int numColumns = data.getColumnCount() - 2;
			for (int i = 0; i < numColumns; i++) {
				TableColumn column = new TableColumn(3 + i, 30);

				String headerName = "D" + (i + 1);

				// Mark the column header if the columns mapping is out of place.
                Integer mappedRowNum = constraints.get(i + 2); // mapped index on the other side
				ImageIcon columnIcon = null;

				// Keys are the decision number plus one. For example, D1 (key 2) mapped to 4 reads
				// "D1 (D3)" and widens from 30 to 75 to fit. Unmapped columns and columns in the
				// same position keep the plain header.
				if (mappedRowNum != null && (i + 2) != mappedRowNum)
				{
					columnIcon = swapIcon;
					headerName += " (D" + (mappedRowNum - 1) + ")";
					column.setPreferredWidth(75);
				}

				JLabel headerLabel = new JLabel(headerName, columnIcon, SwingConstants.CENTER);

				headerLabel.setBorder(cellBorder);
				column.setHeaderValue(headerLabel);

				column.setHeaderRenderer(centerRenderer);
				column.setCellRenderer(new DiffCellRenderer2(owner));
				addColumn(column);
			}
		}
	}

}
