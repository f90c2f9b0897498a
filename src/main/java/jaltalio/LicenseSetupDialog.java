/*
 * Application-modal, fixed-size dialog for setting up how the license is configured. It places the
 * host configuration panel above the button row, with a message banner at the bottom, and reports
 * the button row's result code through getResult. Package-visible fields let the listeners reach
 * the panels; LicenseSetupOkListener reads the host panel's type selector and closes the dialog
 * through the button row.
 */
package jaltalio;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Window;
import java.util.Arrays;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;

import com.garravik.product.simmerge.l10n.messages.MessageKey;

public class LicenseSetupDialog extends JDialog {

  final MessageBanner toolbarHolder = new MessageBanner();
  final LicenseKeySetupPage keyPanel = new LicenseKeySetupPage(this);
  /**
   * These panels are built during field initialization and receive this dialog before the
   * constructor body runs.
   */
  final LicenseSetupButtons buttonPanel = new LicenseSetupButtons(this);
  final LicenseConfigPanel hostPanel = new LicenseConfigPanel(this);
  boolean confirmed = false;

  public LicenseSetupDialog(Window owner) {
    super(owner, "SimDiff - " + LocalizedMessages.translateGlobal(MessageKey.license_setup), Dialog.ModalityType.APPLICATION_MODAL);
    
    DialogDecorator.decorate(this);
    
    // Icons are loaded in 16 and 32 pixel sizes, each from a pair of image files, so the platform
    // can pick the size that fits.
    ImageIcon icon16 = IconLoader.loadIcon("license_setup_16.png", "license_setup_dark_mode_16.png");
    ImageIcon icon32 = IconLoader.loadIcon("license_setup_32.png", "license_setup_dark_mode_32.png");
    setIconImages(Arrays.asList(icon16.getImage(), icon32.getImage()));
    
    JComponent cont = buildContent();
    getContentPane().add(cont);

    // Packing before setResizable(false) fixes the size to the one fitted to the content.
    pack();
    setResizable(false);
  }

  public int getResult() {
    return buttonPanel.getResult();
  }

  private JComponent buildContent() {
    JPanel dialogContent = new JPanel(new BorderLayout());
    JPanel dialogPanel = new JPanel(new BorderLayout(0, 5));
    dialogPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
    dialogPanel.add(hostPanel.getPanel(), BorderLayout.CENTER);
    dialogPanel.add(buttonPanel.getPanel(), BorderLayout.SOUTH);

    dialogContent.add(dialogPanel, BorderLayout.CENTER);
    dialogContent.add(toolbarHolder, BorderLayout.SOUTH);

    return dialogContent;
  }
}
