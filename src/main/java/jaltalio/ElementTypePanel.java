/*
 * Shows every element type reported by ComparisonSide in a multi-select list, sorted without
 * regard to case, under a caption with a tooltip. The list is filled once in the constructor and
 * never refreshed, and getSelectedTypes reads the current selection.
 */
package jaltalio;

import static jaltalio.LocalizedMessages.translateGlobal;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import com.garravik.product.simmerge.l10n.messages.MessageKey;

public class ElementTypePanel extends JPanel {

  private static final Dimension PREFERRED_SIZE = new Dimension(220, 220);

  JList typeList;

  public ElementTypePanel() {
    var model = new DefaultListModel<>();
    this.typeList = new JList<>(model);

    // The types are copied into a new list, so sorting here leaves the source collection
    // unchanged. For example, "beta", "Alpha" and "gamma" appear as Alpha, beta, gamma.
    List types = new ArrayList<>(ComparisonSide.getElementTypes());
    Collections.sort(types, String.CASE_INSENSITIVE_ORDER);

    for (String type : (List<String>) types) {
      model.addElement(type);
    }

    layoutComponents();
  }

  /**
   * Returns the selected entries in list order, which is alphabetical. If nothing is selected, the
   * result is an empty list.
   */
  public List getSelectedTypes() {
    return typeList.getSelectedValuesList();
  }

  private void layoutComponents() {
    setLayout(new BorderLayout(4, 4));
    setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

    // Top panel shows descriptive label
    var label =
        new JLabel(translateGlobal(MessageKey.lbl_elt_types_in_model));
    label.setToolTipText(
        translateGlobal(MessageKey.lbl_elt_types_in_model_tooltip));
    label.setHorizontalAlignment(SwingConstants.LEFT);
    add(label, BorderLayout.NORTH);

    // Center panel holds the type list
    add(new ElementTypeList(this, typeList, 20, 30), BorderLayout.CENTER);

    // Set default size
    setPreferredSize(PREFERRED_SIZE);
  }
}
