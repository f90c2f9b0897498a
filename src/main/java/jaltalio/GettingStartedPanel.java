/*
 * Builds the getting-started header: the owner frame's expand button sits right-aligned and ends
 * its grid row, and the localized section label goes below it with a 5-pixel top inset.
 */
package jaltalio;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;

import com.garravik.product.simmerge.l10n.messages.MessageKey;

class GettingStartedPanel extends JPanel {

  final StartMergeFrame owner;

  public GettingStartedPanel(StartMergeFrame o) {
    super(new GridBagLayout());
    this.owner = o;
    buildLayout();
  }

  private void buildLayout() {
    GridBagConstraints gbc = new GridBagConstraints();

    gbc.anchor = GridBagConstraints.EAST;
    gbc.gridwidth = GridBagConstraints.REMAINDER;

    // The frame owns the expand button, so this panel only places it; REMAINDER makes the label
    // start a new row.
    GettingStartedPanel.this.add(owner.expandButton, gbc);

    JLabel sectionLabel = new JLabel(LocalizedMessages.translateGlobal(MessageKey.lbl_getting_started));

    GridBagConstraints sectionGbc = new GridBagConstraints();
    sectionGbc.insets = new Insets(5, 0, 0, 0);

    GettingStartedPanel.this.add(sectionLabel, sectionGbc);
  }
}
