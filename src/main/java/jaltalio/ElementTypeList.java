package jaltalio;

import javax.swing.JList;
import javax.swing.JScrollPane;

/**
 * Scroll pane around the element type list of an ElementTypePanel.
 */
class ElementTypeList extends JScrollPane {

	/**
	 * The list shows as many rows as given; the width in characters sets its cell width.
	 */
	ElementTypeList(ElementTypePanel owner, JList list, int rows, int columns) {
		super(list);
		list.setVisibleRowCount(rows);
		// Cells take the width of that many 'm' characters, without measuring each item.
		list.setPrototypeCellValue("m".repeat(columns));
	}
}
