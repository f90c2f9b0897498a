package jaltalio;

import java.awt.Dimension;

import javax.swing.JTextField;

/**
 * Creates read-only text fields 250 pixels wide, prefilled with this host's user name or host id
 * and registered with UndoRedoManager.
 */
class TextFieldFactory {

  static JTextField createUsernameField() {
    JTextField usernameField = createField(250);
    usernameField.setText(HostInfo.getUserName());
    return usernameField;
  }

  static JTextField createHostIdField() {
    JTextField hostIdField = createField(250);
    hostIdField.setText(HostInfo.getHostId());
    return hostIdField;
  }

  private static JTextField createField(int prefWidth) {
    JTextField field = new JTextField();
    // Keeps the height the field computes for itself and overrides only the width.
    field.setPreferredSize(new Dimension(prefWidth,
        field.getPreferredSize().height));
    field.setEditable(false);
    UndoRedoManager.forComponent(field);
    return field;
  }
}
