package jaltalio;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Adds the element types selected in the type list to the types text of a FilterEditorPanel2,
 * skipping those already there.
 */
class ShowSelectedAction implements ActionListener {

	final FilterEditorPanel2 owner;

	ShowSelectedAction(FilterEditorPanel2 owner) {
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// add returns false for types already in the text or selected twice, so each type appears
		// once.
		Set<String> lines = new LinkedHashSet<String>(owner.getLines());
		StringBuilder added = new StringBuilder();
		for (String type : (List<String>) owner.typePanel.getSelectedTypes()) {
			if (lines.add(type)) {
				added.append(type).append('\n');
			}
		}
		if (added.length() > 0) {
			String text = owner.textArea.getText();
			// Without a trailing line break, the first added type would join the last existing
			// line.
			if (!text.isEmpty() && !text.endsWith("\n")) {
				owner.textArea.append("\n");
			}
			owner.textArea.append(added.toString());
		}
	}
}
