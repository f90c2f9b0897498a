package jaltalio;

import static jaltalio.LocalizedMessages.translateGlobal;

import java.awt.Window;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

import com.garravik.component.l10n.messages.CommonMessageKey;
import com.garravik.product.simmerge.LicenseManager;
import com.garravik.product.simmerge.l10n.messages.MessageKey;

/**
 * This class extends LicenseCheck to show Swing dialogs when setup of the
 * license is needed before proceeding.
 */
public class LicenseDialogs extends LicenseCheck {

  /** Owner window for the dialogs. */
  protected final Window owner;

  public LicenseDialogs(Window owner) {
    // The check is built from the configuration active at construction time; runSetup rebuilds it
    // after a successful setup.
    super(createLicense(LicenseManager.getInstance().getActiveConfiguration()));
    this.owner = owner;
  }

  @Override
  protected boolean acquire(int requestAck) {
    // With no check there is nothing to run, so the result is treated as failure.
    if (this.license == null) return false;

    // Show request dialog, for network licenses
    if (this.license instanceof LicenseSession) {
      LicenseRequestDialog dlg = new LicenseRequestDialog(this.owner);
      UiUtils.centerOnOwner(dlg);
      // The waiter runs the request on its own thread. Waiting up to one second lets a fast
      // response finish without the dialog ever appearing.
      var waiter = new DialogWaiter(this, dlg, requestAck);
      waiter.start();
      try {
        waiter.join(1000);
      } catch (InterruptedException e) {
      }

      // Show the request dialog unless it was accepted during the wait.
      if (!dlg.isAccepted()) dlg.setVisible(true);
      return waiter.getResult();
    } else {
      return super.acquire(requestAck);
    }
  }

  /**
   * Runs a configuration dialog to run the user through license setup.
   *
   * @return true if setup succeeded, or false if it failed (for example, if
   *     the user chooses to quit setup).
   */
  @Override
  public boolean runSetup() {
    LicenseSetupDialog dialog = new LicenseSetupDialog(owner);
    UiUtils.centerOnOwner(dialog);
    dialog.setVisible(true);
    // Only OK rebuilds the check from the newly stored configuration; any other close leaves it
    // unchanged.
    if (dialog.getResult() == JOptionPane.OK_OPTION) {
      this.license = createLicense(LicenseManager.getInstance().getActiveConfiguration());
      return true;
    } else return false;
  }

  /**
   * Notifies the listeners, then asks the user whether to start license
   * setup or cancel.
   *
   * @return true if the user chose license setup.
   */
  @Override
  public boolean confirmSetup(String title, String message) {
    notifyListeners(title, message);

    String[] options = {
      translateGlobal(MessageKey.license_setup),
      translateGlobal(CommonMessageKey.cancel)
    };
    var optionPane =
        new JOptionPane(
            message, JOptionPane.ERROR_MESSAGE,
            JOptionPane.OK_CANCEL_OPTION, null, options, null);

    JDialog dialog = UiUtils.createDialog(this.owner, title, optionPane);
    dialog.setIconImages(IconLoader.getIcons());

    UiUtils.centerOnOwner(dialog);
    dialog.setVisible(true);

    // An identity comparison works because JOptionPane returns the same option object that was
    // passed in. Closing the dialog gives a value that is not the option, so it counts as cancel.
    return optionPane.getValue() == options[0];
  }

  private void notifyListeners(String title, String message) {
    for (MessageHandler ll : (List<MessageHandler>) ErrorDialogs.getListeners()) {
      // DialogMessageHandler listeners are skipped because this method already shows the message
      // in its own dialog.
      if (ll instanceof DialogMessageHandler) {
        continue;
      }

      ll.showError(message, title, null, false);
    }
  }
}
