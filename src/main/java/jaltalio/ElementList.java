package jaltalio;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Scroll pane around the element types text of a FilterEditorPanel2.
 */
class ElementList extends JScrollPane {

	ElementList(FilterEditorPanel2 owner, JTextArea textArea, int rows, int columns) {
		super(textArea);
		// Rows and columns set the preferred size of the text area inside the pane.
		textArea.setRows(rows);
		textArea.setColumns(columns);
	}
}
