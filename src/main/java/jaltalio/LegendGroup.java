package jaltalio;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

/**
 * A titled group of the legend dialog. Each row holds an icon or sample in the first column and
 * its description in the second.
 */
class LegendGroup extends JPanel {

	/**
	 * Rows go into this inner panel, so the outer panel's constraints keep them together at the
	 * top left.
	 */
	private final JPanel content = new JPanel(new GridBagLayout());

	LegendGroup(String title) {
		super(new GridBagLayout());
		setBorder(BorderFactory.createTitledBorder(title));
		GridBagConstraints gc = new GridBagConstraints();
		gc.anchor = GridBagConstraints.NORTHWEST;
		gc.fill = GridBagConstraints.HORIZONTAL;
		gc.weightx = 1d;
		// The weights give the content all spare space; with the NORTHWEST anchor and horizontal
		// fill, extra height stays below the rows.
		gc.weighty = 1d;
		add(content, gc);
	}

	/** The panel that holds the rows; callers may add their own components to it. */
	JPanel getContentPanel() {
		return content;
	}

	/**
	 * Adds a row of the given components, left to right; the last one takes the remaining width.
	 */
	void addRow(Component... components) {
		for (int i = 0; i < components.length; i++) {
			GridBagConstraints gc = new GridBagConstraints();
			gc.anchor = GridBagConstraints.WEST;
			gc.insets = new Insets(1, 2, 1, 4);
			// Only the last component ends the row and stretches; earlier ones keep their
			// preferred width. An empty call adds nothing.
			if (i == components.length - 1) {
				gc.gridwidth = GridBagConstraints.REMAINDER;
				gc.weightx = 1d;
				gc.fill = GridBagConstraints.HORIZONTAL;
			}
			content.add(components[i], gc);
		}
	}
}
