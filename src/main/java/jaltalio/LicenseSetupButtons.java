/*
 * Button row for LicenseSetupDialog: a button for viewing user and host info on the left, and OK
 * and Cancel pushed right by glue. It holds the dialog's result code, which starts at -1;
 * LicenseSetupOkListener sets it to 0 after a successful OK. The listeners and the info action
 * each receive this object and the dialog.
 */
package jaltalio;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JPanel;

import com.garravik.component.l10n.messages.CommonMessageKey;
import com.garravik.product.simmerge.l10n.messages.MessageKey;

class LicenseSetupButtons {

  private final JPanel panel;
  private final JButton okButton;
  private final JButton viewInfoButton;
  private final JButton cancelButton;

  /**
   * -1 until a listener records an outcome; 0 means OK completed.
   */
  int result;

  final LicenseSetupDialog owner;

  public LicenseSetupButtons(LicenseSetupDialog owner) {
    this.owner = owner;
    panel = new JPanel();
    okButton = new JButton(LocalizedMessages.translateGlobal(CommonMessageKey.ok));
    // Created without text because setAction below supplies the label from the action.
    viewInfoButton = new JButton();
    cancelButton = new JButton(LocalizedMessages.translateGlobal(CommonMessageKey.cancel));

    result = -1;

    okButton.addActionListener(
        new LicenseSetupOkListener(this, owner));

    cancelButton.addActionListener(
        new SetupCancelListener(this, owner));

    viewInfoButton.setAction(
        new ViewUserHostInfoAction(this, LocalizedMessages.translateGlobal(MessageKey.btn_view_user_host_info), owner));

    panel.setLayout(new GridBagLayout());
    panel.add(viewInfoButton, new GridBagConstraints());
    // Glue between the info button and OK takes all spare width, so the info button stays left and
    // OK and Cancel move right.
    GridBagConstraints c = new GridBagConstraints();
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
