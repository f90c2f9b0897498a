/*
 * Button action that opens the license key dialog over the info panel's window, hands the entered
 * configuration to the license manager when the dialog ends with result 0, and then refreshes the
 * panel.
 */
package jaltalio;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.SwingUtilities;
import com.garravik.product.simmerge.LicenseManager;

class EnterLicenseAction extends AbstractAction {
  
  final LicenseInfoPanel owner;
  
  EnterLicenseAction(LicenseInfoPanel owner, String text) {
    super(text);
    this.owner = owner;
  }
  
  @Override
  public void actionPerformed(ActionEvent actionEvent) {
    LicenseKeyDialog dlgLicense = new LicenseKeyDialog(SwingUtilities.getWindowAncestor(owner.contentPanel));
    // The dialog is document-modal, so this call blocks until it closes and the result read below
    // is final.
    dlgLicense.getDialog().setVisible(true);
    if (dlgLicense.getResult() == 0 && saveLicense(dlgLicense.getLicenseKey())) {
      owner.refresh();
    }
  }
  
  private boolean saveLicense(LicenseConfiguration config) {
    LicenseManager.getInstance().setConfiguration(config);
    return true;
  }
}
