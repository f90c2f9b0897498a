package jaltalio;

import static jaltalio.LocalizedMessages.translateGlobal;

import java.awt.Font;
import java.awt.event.ItemListener;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.ButtonModel;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import com.garravik.product.simmerge.l10n.messages.MessageKey;

/**
 * The ConfigTypeSelector is a panel containing a set of radio buttons,
 * and associating values with each button.
 */
class ConfigTypeSelector {
  /** The panel containing this view. */
  private final JPanel panel;

  /** Mostly helps with click/select logic. */
  private final ButtonGroup group;

  /** Maps button model to value it represents. */
  private final HashMap valueByButton;

  /**
   * The inner vertical box holds the radio buttons; the outer horizontal box created in the
   * constructor indents it by 16 pixels.
   */
  private final Box buttonBox;

  public ConfigTypeSelector() {
    panel = new JPanel();
    group = new ButtonGroup();
    valueByButton = new HashMap();
    buttonBox = new Box(BoxLayout.Y_AXIS);

    panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));

    var typeLabel =
        new JLabel(translateGlobal(MessageKey.license_type));
    Labels.applyStyle(typeLabel, Font.BOLD);
    typeLabel.setAlignmentX(JComponent.LEFT_ALIGNMENT);
    panel.add(typeLabel);

    // This local variable hides the field of the same name; the field itself is nested inside the
    // local box.
    final Box buttonBox = new Box(BoxLayout.X_AXIS);
    buttonBox.add(Box.createHorizontalStrut(16));
    buttonBox.add(this.buttonBox);
    buttonBox.setAlignmentX(JComponent.LEFT_ALIGNMENT);
    panel.add(buttonBox);
  }

  public JPanel getPanel() {
    return panel;
  }

  /**
   * Adds a button to the specified option value with the specified label.
   *
   * @param value The value of the option to associate with the button.
   * @param label The label of the option to associate with the button.
   * @param listener Notified when a button is selected.
   */
  public void addOption(Object value, String label, OptionListener listener) {
    JRadioButton button = new JRadioButton(label);
    button.addItemListener(createItemListener(value, listener));
    group.add(button);
    buttonBox.add(button);
    // Keyed by button model, because ButtonGroup.getSelection returns the model rather than the
    // button.
    valueByButton.put(button.getModel(), value);
  }

  /**
   * Returns null when no button is selected.
   */
  public Object getSelectedValue() {
    return valueByButton.get(group.getSelection());
  }

  /**
   * Selects every button whose value matches, with null matching null; an unknown value leaves the
   * selection unchanged. Since the buttons are grouped, only the last match stays selected.
   */
  public void selectValue(Object value) {
    for (Iterator i = valueByButton.entrySet().iterator(); i.hasNext(); ) {
      Map.Entry entry = (Map.Entry) i.next();
      if (valuesEqual(value, entry.getValue()))
        group.setSelected((ButtonModel) entry.getKey(), true);
    }
  }

  private ItemListener createItemListener(
      Object object, OptionListener listener) {
    return new SelectionListener(this, listener, object);
  }

  private static boolean valuesEqual(Object lhs, Object rhs) {
    if (lhs == null) return (rhs == null);
    return lhs.equals(rhs);
  }
}
