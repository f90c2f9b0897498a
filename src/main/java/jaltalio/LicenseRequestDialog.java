/*
 * Application-modal dialog shown while a license request runs, with a message and a Cancel button.
 * The window's close box does nothing by default; closing is left to RequestDialogWindowListener,
 * and Cancel goes to CancelRequestListener. startRequest marks the request as started, disables
 * Cancel and runs LicenseRequestTask on a new thread. accept and isAccepted share the accepted
 * flag under the dialog's lock, so the worker thread and the event thread see the same value.
 */
package jaltalio;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Window;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

import com.garravik.component.l10n.messages.CommonMessageKey;
import com.garravik.product.simmerge.AppUtils;
import com.garravik.product.simmerge.ExitStatus;
import com.garravik.product.simmerge.l10n.messages.MessageKey;

public class LicenseRequestDialog extends JDialog {

  private final JButton cancelButton;
  /**
   * Written by accept under the dialog's lock and read through isAccepted.
   */
  boolean accepted;
  /**
   * Becomes true in startRequest; accept checks it.
   */
  private boolean requested = false;

  @SuppressWarnings("unchecked")
  public LicenseRequestDialog(Window owner) {
    super(owner, LocalizedMessages.translateGlobal(MessageKey.license_request), Dialog.ModalityType.APPLICATION_MODAL);

    accepted = false;
    cancelButton = new JButton(LocalizedMessages.translateGlobal(CommonMessageKey.cancel));

    // Closing is handled only by the window listener added below, not by hiding or disposing
    // automatically.
    setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);

    cancelButton.addActionListener(
        new CancelRequestListener(this));

    addWindowListener(
        new RequestDialogWindowListener(this));

    setIconImages(IconLoader.getApplicationImages());
    getContentPane().add(buildContent());

    // Minimum size so the short message and single button still give a usable window after pack.
    setMinimumSize(new Dimension(300, 100));
    pack();
  }

  private JComponent buildContent() {
    JPanel cont = new JPanel(new BorderLayout());
    cont.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
    cont.add(buildMessage(), BorderLayout.CENTER);
    cont.add(buildButtons(), BorderLayout.SOUTH);
    return cont;
  }

  private JComponent buildButtons() {
    JPanel panel = new JPanel(new GridBagLayout());
    GridBagConstraints c = new GridBagConstraints();
    c.weightx = 1;
    panel.add(Box.createHorizontalGlue(), c);
    panel.add(cancelButton, new GridBagConstraints());
    return panel;
  }

  private JComponent buildMessage() {
    JPanel cont = new JPanel(new GridBagLayout());
    GridBagConstraints c = new GridBagConstraints();
    c.anchor = GridBagConstraints.NORTHWEST;
    cont.add(new JLabel(LocalizedMessages.translateGlobal(MessageKey.license_connect)), c);
    c = new GridBagConstraints();
    c.gridwidth = GridBagConstraints.REMAINDER;
    c.weightx = 1;
    cont.add(Box.createHorizontalGlue(), c);
    c = new GridBagConstraints();
    c.weighty = 1;
    cont.add(Box.createVerticalGlue(), c);
    return cont;
  }

  /**
   * Synchronized so a value written by accept on another thread is visible here.
   */
  public synchronized boolean isAccepted() {
    return accepted;
  }

  public synchronized void accept() {
    // Once startRequest has run, accept calls AppUtils.exit with FAILURE_LICENSING before the flag
    // is set.
    if (requested) {
      AppUtils.exit(ExitStatus.FAILURE_LICENSING);
    }

    accepted = true;
    setVisible(false);
  }

  final void startRequest() {
    requested = true;
    // Cancel is disabled before the worker thread starts, so the request cannot be cancelled once
    // it is under way.
    cancelButton.setEnabled(false);
    (new Thread(new LicenseRequestTask(this))).start();
  }
}
