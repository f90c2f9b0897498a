/*
 * Holds log entries in insertion order and shows them in a Swing table as five columns: kind,
 * status, time, action text and detail text. addEvent appends an entry and announces a single
 * inserted row, so an attached table updates only that row. getValueAt reads each row through
 * getEvent. The first three columns report their own value types so renderers can draw them; the
 * last two are strings.
 */
package jaltalio;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.table.AbstractTableModel;

import com.garravik.product.simmerge.l10n.messages.MessageKey;

@SuppressWarnings("serial")
public class EventTableModel extends AbstractTableModel {

	private final List events = new ArrayList();

	@Override
	public int getColumnCount() {
		return 5;
	}

	@Override
	public String getColumnName(int columnIndex) {
		switch (columnIndex) {
		case 0: return LocalizedMessages.translateGlobal(MessageKey.col_type);
		case 1: return LocalizedMessages.translateGlobal(MessageKey.status);
		case 2: return LocalizedMessages.translateGlobal(MessageKey.col_time);
		case 3: return LocalizedMessages.translateGlobal(MessageKey.col_action);
		case 4: return LocalizedMessages.translateGlobal(MessageKey.col_message);
		default: return "";
		}
	}

	@Override
	public Class getColumnClass(int columnIndex) {
		switch (columnIndex) {
		case 0: return MergeLogType.class;
		case 1: return ExecutionStatus.class;
		case 2: return Date.class;
		case 3: 
		case 4: 
		default: break;
		}      
		return String.class;
	}

	@Override
	public int getRowCount() {
		return events.size();
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		MergeLogEntry event = getEvent(rowIndex);
		switch (columnIndex) {
		case 0: return event.getType();
		// Only MergeEventRecord entries carry a status. Other entries give null, which
		// IconCellRenderer draws as an empty cell with no icon.
		case 1: return (event instanceof MergeEventRecord) ? ((MergeEventRecord)event).getStatus() : null;
		case 2: return event.getDate();
		case 3:
			String text = event.getText();
			if (text != null) return text;
			break;
		case 4:
			String detail = event.getDetail();
			if (detail != null) return detail;
			break;
		}
		// A null action or detail text ends up here, so those columns show an empty string instead
		// of null.
		return "";
	}

	public MergeLogEntry getEvent(int index) {
		if (index < 0 || index >= events.size()) {
			return null;
		}
		return (MergeLogEntry)events.get(index);
	}

	public int indexOfEvent(MergeLogEntry event)
	{
		return events.indexOf(event);
	}

	public void addEvent(MergeLogEntry event) {
		events.add(event);
		// A new entry is always the last row. For example, with 3 existing rows the event
		// announces row 3 only.
		int index = events.size() - 1;
		fireTableRowsInserted(index, index);
	}

	public Iterable getEvents() {
		return events;
	}
}
