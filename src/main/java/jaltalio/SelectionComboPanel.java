package jaltalio;

import javax.swing.JComboBox;

/**
 * The combo box whose drop-down list a {@link ToggleClickListener} works on.
 */
class SelectionComboPanel {
	final JComboBox comboBox;

	SelectionComboPanel(JComboBox comboBox) {
		this.comboBox = comboBox;
	}
}
