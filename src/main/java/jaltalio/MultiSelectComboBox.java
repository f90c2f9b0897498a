package jaltalio;

import javax.accessibility.Accessible;
import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.plaf.ComboBoxUI;
import javax.swing.plaf.basic.ComboPopup;

/**
 * A combo box over a {@link CheckedListModel} in which a click on an item of the drop-down list
 * toggles that item's state.
 */
public abstract class MultiSelectComboBox extends JComboBox {
	private static final long serialVersionUID = 1L;

	protected MultiSelectComboBox(ComboBoxModel model) {
		super(model);
	}

	/**
	 * Each UI brings its own drop-down list, so the toggling is added to every new one.
	 */
	@Override
	public void setUI(ComboBoxUI ui) {
		// JComboBox calls setUI from its own constructor, so this also runs before subclass fields
		// are set. super must come first, so the new UI's popup exists.
		super.setUI(ui);
		// Child 0 is taken as the popup. A UI that gives no ComboPopup there gets no toggling.
		Accessible popup = ui.getAccessibleChild(this, 0);
		if (popup instanceof ComboPopup) {
			((ComboPopup) popup).getList().addMouseListener(new ToggleClickListener(new SelectionComboPanel(this)));
		}
	}
}
