/*
 * Wraps a document-modal dialog that holds a license key entry form above an OK and Cancel row,
 * with a message banner along the bottom. The form reports changes through
 * LicenseKeyDialogBinding, and OK starts disabled. After the dialog closes, callers read getResult
 * from the button row and getLicenseKey from the form's property view.
 */
package jaltalio;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Window;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JPanel;

import com.garravik.product.simmerge.l10n.messages.MessageKey;

public class LicenseKeyDialog {

  final JDialog dialog;
  final MessageBanner buttonsHolder = new MessageBanner();
  final LicenseKeyDialogButtons buttons = new LicenseKeyDialogButtons(this);
  
  private final LicenseKeyPanel form = new LicenseKeyPanel();

  /**
   * Creates a new instance of LicenseKeyDialog.
   */
  public LicenseKeyDialog(Window owner) {
    // Document modality blocks only windows of the owner's document, and it makes setVisible(true)
    // wait until the dialog closes.
    dialog = new JDialog(owner, Dialog.ModalityType.DOCUMENT_MODAL);
    dialog.setTitle("SimDiff - " + LocalizedMessages.translateGlobal(MessageKey.windowtitle_enter_license_key));
    dialog.setLayout(new BorderLayout());

    form.bindTo(new LicenseKeyDialogBinding(this));
    buttons.setOkEnabled(false);

    buildLayout();
    // pack must follow buildLayout so the size fits the added content, and centering needs that
    // final size.
    dialog.pack();
    UiUtils.centerOnOwner(dialog);
  }

  public JDialog getDialog() {
    return dialog;
  }

  /**
   * Starts at -1, the value set in the button row's constructor.
   */
  public int getResult() {
    return buttons.getResult();
  }

  private void buildLayout() {
    JPanel cont = new JPanel(new BorderLayout());
    cont.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
    cont.add(form, BorderLayout.CENTER);
    cont.add(buttons.getPanel(), BorderLayout.SOUTH);

    dialog.setLayout(new BorderLayout());
    dialog.add(cont, BorderLayout.CENTER);
    dialog.add(buttonsHolder, BorderLayout.SOUTH);
  }

  public LicenseConfiguration getLicenseKey() { return form.getProperties(); }
}
