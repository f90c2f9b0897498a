package jaltalio;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JComboBox;
import javax.swing.plaf.ComboBoxUI;
import javax.swing.plaf.basic.BasicComboBoxUI;
import javax.swing.plaf.basic.BasicComboPopup;
import javax.swing.plaf.basic.ComboPopup;

/**
 * Creates the UI of the tag selector: a combo box UI whose drop-down stays open while tags are
 * checked, so several can be checked in a row.
 */
class ComboUiFactory {

	private ComboUiFactory() {
	}

	/**
	 * @param current the combo box's current UI, kept if it is not a basic UI
	 */
	static ComboBoxUI createUi(ComboBoxUI current) {
		// UIs that are not basic UIs are returned unchanged and keep their own click behaviour.
		if (!(current instanceof BasicComboBoxUI)) {
			return current;
		}
		return new BasicComboBoxUI() {
			@Override
			protected ComboPopup createPopup() {
				return new BasicComboPopup(comboBox) {
					@Override
					protected MouseListener createListMouseListener() {
						return new ListMouseHandler() {
							@Override
							public void mouseReleased(MouseEvent e) {
								// locationToIndex gives -1 when no row is under the point, and
								// toggle ignores negative indexes.
								toggle(comboBox, list.locationToIndex(e.getPoint()));
							}
						};
					}
				};
			}
		};
	}

	/**
	 * Checks the item at the index if it is unchecked, and unchecks it otherwise, then tells the
	 * combo box's action listeners as a pick would.
	 */
	private static void toggle(JComboBox combo, int index) {
		if (index < 0 || !(combo.getModel() instanceof CheckedListModel)) {
			return;
		}
		CheckedListModel model = (CheckedListModel) combo.getModel();
		Tag tag = model.getItemAt(index);
		// Any state other than SELECTED becomes SELECTED.
		model.setState(tag, model.getState(tag) == SelectionState.SELECTED ? SelectionState.DESELECTED
				: SelectionState.SELECTED);
		combo.repaint();
		ActionEvent event = new ActionEvent(combo, ActionEvent.ACTION_PERFORMED, combo.getActionCommand());
		// The listeners are called directly, because a toggle does not go through the combo box's
		// own selection change.
		for (ActionListener listener : combo.getActionListeners()) {
			listener.actionPerformed(event);
		}
	}
}
