/*
 * Mouse listener on a dropdown list that flips the tag under the pointer between selected and
 * deselected in the owner combo box's CheckedListModel. It records the row under a left-button
 * press and acts only if the release falls on the same row, so dragging between rows toggles
 * nothing.
 */
package jaltalio;

import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JList;
import javax.swing.SwingUtilities;

/**
 * Handle left mouse clicks on drop down menu items by toggling the tag state of the clicked item.
 */
class ToggleClickListener extends MouseAdapter {

  private int pressedIndex = -1;
  final SelectionComboPanel owner;
  
  ToggleClickListener(SelectionComboPanel owner) {
    super();
    this.owner = owner;
  }

  public void mousePressed(MouseEvent e) {
    if (SwingUtilities.isLeftMouseButton(e)) {
      Point mp = e.getPoint();
      int index = ((JList)e.getSource()).locationToIndex(mp);
      pressedIndex = index;
    }
  }

  public void mouseReleased(MouseEvent e) {
    if (SwingUtilities.isLeftMouseButton(e)) {
      Point mp = e.getPoint();
      int index = ((JList)e.getSource()).locationToIndex(mp);
      if (index != -1 && index == pressedIndex) {
        CheckedListModel model =
            (CheckedListModel)owner.comboBox.getModel();
        Tag tag = model.getItemAt(index);
        SelectionState state = model.getState(tag);
        SelectionState newState;
        switch (state) {
          // Indeterminate tags become SELECTED, so a toggle never returns a tag to INDETERMINATE.
          case SELECTED:
            newState = SelectionState.DESELECTED;
            break;
          case DESELECTED:
          case INDETERMINATE:
          default:
            newState = SelectionState.SELECTED;
            break;
        }
        model.setState(tag, newState);
      }
      // Reset after each left release, matching or not, so a later release cannot pair with a
      // stale press.
      pressedIndex = -1;
    }
  }
}
