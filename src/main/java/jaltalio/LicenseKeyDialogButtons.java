/*
 * Right-aligned OK and Cancel buttons for LicenseKeyDialog, holding the dialog's result code. The
 * code starts at -1 and is package-visible; both button listeners receive this object and the
 * dialog, and EnterLicenseAction treats 0 as confirmation.
 */
package jaltalio;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JPanel;

import com.garravik.component.l10n.messages.CommonMessageKey;

class LicenseKeyDialogButtons {

  private final JPanel panel;
  private final JButton okButton;
  private final JButton cancelButton;

  /**
   * -1 means no outcome has been recorded yet.
   */
  int result;

  final LicenseKeyDialog owner;
  /**
   * Creates a new instance of LicenseKeyDialogButtons.
   */
  public LicenseKeyDialogButtons(LicenseKeyDialog owner) {
    this.owner = owner;
    panel = new JPanel();
    okButton = new JButton(LocalizedMessages.translateGlobal(CommonMessageKey.ok));
    cancelButton = new JButton(LocalizedMessages.translateGlobal(CommonMessageKey.cancel));

    result = -1;

    okButton.addActionListener(
        new KeyDialogOkListener(this, owner));

    cancelButton.addActionListener(
        new KeyDialogCancelListener(this, owner));

    panel.setLayout(new GridBagLayout());
    GridBagConstraints c = new GridBagConstraints();
    // Leading glue with weightx 1 takes all spare width, pushing the two buttons to the right
    // edge.
    c.weightx = 1;
    panel.add(Box.createHorizontalGlue(), c);
    panel.add(okButton, new GridBagConstraints());
    panel.add(cancelButton, new GridBagConstraints());
  }

  public JPanel getPanel() {
    return panel;
  }

  public void setOkEnabled(boolean enabled) {
    okButton.setEnabled(enabled);
  }

  public int getResult() {
    return result;
  }
}
