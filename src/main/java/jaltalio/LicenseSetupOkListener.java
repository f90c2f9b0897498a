/*
 * Handles OK in the license setup dialog: for the NETWORK type it first saves the host panel's
 * configuration and stays open if saving fails. It then refreshes the license manager, sets result
 * 0 and hides the dialog.
 */
package jaltalio;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import com.garravik.product.simmerge.LicenseManager;

class LicenseSetupOkListener implements ActionListener {

  final LicenseSetupDialog owner;
  final LicenseSetupButtons buttons;
  
  LicenseSetupOkListener(LicenseSetupButtons buttons, LicenseSetupDialog owner) {
    this.buttons = buttons;
    this.owner = owner;
  }

  @Override
  public void actionPerformed(ActionEvent ae) {
    // Other types skip saving and go straight to the refresh.
    if ((LicenseConfigType) buttons.owner.hostPanel.typeSelector
            .getSelectedValue() == LicenseConfigType.NETWORK) {
      if (!buttons.owner.hostPanel.saveConfig()) {
        return;
      }
    }

    LicenseManager.getInstance().refresh();

    buttons.result = 0;
    buttons.owner.setVisible(false);
  }
}
