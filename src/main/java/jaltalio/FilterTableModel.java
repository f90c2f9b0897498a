package jaltalio;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.table.AbstractTableModel;

/**
 * Rows of the filter editor table: enabled flag, name, kind and mode of each filter. Also keeps
 * a text per filter name: the description of a built-in filter, or the names typed for a user
 * filter that are not applied yet.
 */
class FilterTableModel extends AbstractTableModel {

	/**
	 * Assigned, not copied, by setFilters, so the table shows the caller's list itself.
	 */
	private List<Filter2> filters = new ArrayList<Filter2>();
	private final Map<String, String> descriptions = new HashMap<String, String>();

	List<Filter2> getFilters() {
		return filters;
	}

	/**
	 * Replaces the rows and drops all typed texts; built-in filters get their description.
	 */
	void setFilters(List<Filter2> filters) {
		this.filters = filters;
		descriptions.clear();
		for (Filter2 filter : filters) {
			if (filter.hasDescription()) {
				// Texts are keyed by name, so two filters with the same name share one text.
				descriptions.put(filter.getName(), FilterLabels.INSTANCE.getTooltip(filter));
			}
		}
		// Announced as a whole-table change, so every row and cell is read again.
		fireTableDataChanged();
	}

	boolean hasDescription(String name) {
		return descriptions.containsKey(name);
	}

	String getDescription(String name) {
		return descriptions.get(name);
	}

	String getDescription(Filter2 filter) {
		return getDescription(filter.getName());
	}

	/**
	 * A null text removes the one kept for the name.
	 */
	void setDescription(String name, String text) {
		if (text == null) {
			descriptions.remove(name);
		} else {
			descriptions.put(name, text);
		}
	}

	/**
	 * The header line for a filter: its shown name, kind and mode.
	 */
	String describe(Filter2 filter) {
		return FilterLabels.INSTANCE.localizedName(filter) + " (" + CreateFilterDialog.typeLabel(filter.getKind())
				+ ", " + CreateFilterDialog.modeLabel(filter.getMode()) + ")";
	}

	@Override
	public int getRowCount() {
		return filters.size();
	}

	@Override
	public int getColumnCount() {
		// Columns: 0 is the enabled flag, 1 the shown name, 2 the kind and 3 the mode.
		return 4;
	}

	@Override
	public Class<?> getColumnClass(int column) {
		// Column 1 falls to the default, because the shown name is plain text.
		switch (column) {
		case 0:
			return Boolean.class;
		case 2:
			return FilterKind.class;
		case 3:
			return FilterMode.class;
		default:
			return String.class;
		}
	}

	@Override
	public Object getValueAt(int row, int column) {
		// A row outside the list throws, as List.get does.
		Filter2 filter = filters.get(row);
		switch (column) {
		case 0:
			return filter.isEnabled();
		case 1:
			return FilterLabels.INSTANCE.localizedName(filter);
		case 2:
			return filter.getKind();
		// Column 3, and any other index, gives the mode.
		default:
			return filter.getMode();
		}
	}

	/**
	 * Only the enabled flag is edited in the table.
	 */
	@Override
	public boolean isCellEditable(int row, int column) {
		return column == 0;
	}
}
