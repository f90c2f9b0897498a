package jaltalio;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;

/**
 * Editable table of audit tags: name, description and colour.
 */
public class TagTable extends JTable {

	public TagTable() {
		super(new TagTableModel());
		setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		setAutoCreateRowSorter(true);
		// Column 2 is edited by picking one of the LegendColor values from a drop-down.
		getColumnModel().getColumn(2).setCellEditor(new DefaultCellEditor(new JComboBox<>(LegendColor.values())));
	}

	/** Shows the given tags, replacing the rows. */
	public void loadTags(Collection<Tag> tags) {
		setTags(tags);
	}

	public void setTags(Collection<Tag> tags) {
		// A pending edit belongs to the old rows, so it is discarded rather than written into the
		// new ones.
		if (isEditing()) {
			getCellEditor().cancelCellEditing();
		}
		((TagTableModel) getModel()).setTags(tags);
	}

	/** The tags as edited, in model order. */
	public List<Tag> getTags() {
		// A value still being typed is committed first, so the returned tags include it.
		if (isEditing()) {
			getCellEditor().stopCellEditing();
		}
		// A new list, so changing it leaves the table's rows alone; the tags in it are the same
		// objects.
		return new ArrayList<>(((TagTableModel) getModel()).getRows());
	}
}
