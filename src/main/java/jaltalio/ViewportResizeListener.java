package jaltalio;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.JTable;
import javax.swing.event.TableColumnModelListener;
import javax.swing.table.DefaultTableColumnModel;

/**
 * Lays out the columns of a table again when its viewport changes size: in a value comparison
 * dialog through the table's {@link ColumnLayoutListener}, in the attribute tab through the
 * panel's own column set-up.
 */
class ViewportResizeListener extends ComponentAdapter {

	private final JTable table;
	private final AttributePanel attributePanel;

	ViewportResizeListener(ComparePanel owner, JTable table) {
		// The owner is not kept. Exactly one of table and attributePanel is set.
		this.table = table;
		this.attributePanel = null;
	}

	ViewportResizeListener(AttributePanel owner) {
		this.table = null;
		this.attributePanel = owner;
	}

	@Override
	public void componentResized(ComponentEvent e) {
		if (attributePanel != null) {
			attributePanel.configureColumns();
		} else if (table.getColumnModel() instanceof DefaultTableColumnModel) {
			for (TableColumnModelListener l : ((DefaultTableColumnModel) table.getColumnModel()).getColumnModelListeners()) {
				// Every ColumnLayoutListener on the model refreshes, and other listeners are
				// skipped.
				if (l instanceof ColumnLayoutListener) {
					((ColumnLayoutListener) l).refresh();
				}
			}
		}
	}
}
