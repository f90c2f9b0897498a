/*
 * Backs a four-column table of MATLAB installations: release, Simulink version, install path and
 * availability. setItems replaces all rows with the given installs minus duplicates and fires a
 * full data change, while getItems hands out a copy so callers cannot change the rows directly.
 */
package jaltalio;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;

import javax.swing.table.AbstractTableModel;

import com.garravik.product.simmerge.l10n.messages.MessageKey;

/**
 * Table model listing Matlab installations.
 *
 */
final class ReleaseTableModel extends AbstractTableModel {

	/**
	 * The titles are translated once when the class loads, so a later language change does not
	 * reach these headers.
	 */
	private static final String[] columnNames =
			{
					LocalizedMessages.translateGlobal(MessageKey.col_mi_tbl_release),
					LocalizedMessages.translateGlobal(MessageKey.col_mi_tbl_simver),
					LocalizedMessages.translateGlobal(MessageKey.col_mi_tbl_path),
					LocalizedMessages.translateGlobal(MessageKey.col_mi_tbl_available)};
	private final List items = new ArrayList();

	public ReleaseTableModel() {
	}

	@Override
	public int getColumnCount() {
		return columnNames.length;
	}

	@Override
	public String getColumnName(int columnIndex) {
		if (columnIndex >= 0 && columnIndex < columnNames.length) {
			return columnNames[columnIndex];
		}
		else {
			return "";
		}
	}

	@Override
	public int getRowCount() {
		return items.size();
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		// A row or column index past the end yields null instead of an exception.
		if (rowIndex < items.size()
				&& columnIndex < columnNames.length) {
			MatlabVersion labelItem = ((MatlabInstall) items.get(rowIndex)).getMatlabRelease();
			SimVersion buildItem = ((MatlabInstall) items.get(rowIndex)).getSimulinkVersion();
			switch (columnIndex) {
				case 0:
					return labelItem;
				case 1:
					return buildItem;
				case 2:
					return ((MatlabInstall) items.get(rowIndex)).getInstallPath();
				case 3:
					return ((MatlabInstall) items.get(rowIndex)).isAvailable();
			}
		}
		return null;
	}

	public List getItems() {
		return new ArrayList(items);
	}

	public void setItems(Collection items) {
		this.items.clear();
		// Passing through a HashSet drops installs that are equal by their equals method, and
		// leaves the rows in the set's iteration order rather than the input order.
		this.items.addAll(new HashSet(items));
		fireTableDataChanged();
	}
}
