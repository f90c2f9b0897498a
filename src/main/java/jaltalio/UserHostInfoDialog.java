/*
 * Modal dialog showing this machine's user name, host name, host id and, where the platform
 * supports it, UUID as aligned text, with buttons to copy the text and to close. The text is built
 * once in the constructor, and each missing value shows as the localized error word. Header,
 * center panel and buttons are supplied to the OkCancelDialog base through its hooks. The dialog
 * also acts as ClipboardOwner and ignores loss of ownership.
 */
package jaltalio;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Insets;
import java.awt.Window;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.Transferable;
import java.util.Arrays;
import java.util.Collection;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JPanel;

import com.garravik.component.l10n.messages.CommonMessageKey;
import com.garravik.module.platform.Platform;
import com.garravik.product.simmerge.l10n.messages.MessageKey;

public class UserHostInfoDialog extends OkCancelDialog implements ClipboardOwner {

  private final AbstractAction copyAction =
      new CopyToClipboardAction(this, LocalizedMessages.translateGlobal(MessageKey.btn_copy_to_clipboard));

  private final AbstractAction closeAction =
      new CloseDialogAction(this, LocalizedMessages.translateGlobal(CommonMessageKey.close));

  /**
   * Read-only; filled once in the constructor and placed as the whole center panel.
   */
  final CommentArea textArea = new CommentArea();

  /**
   * Creates a new instance of UserHostInfoDialog
   */
  public UserHostInfoDialog(Window owner) {
    super(owner, LocalizedMessages.translateGlobal(MessageKey.title_userhost_info),
        Dialog.ModalityType.APPLICATION_MODAL);

    getHeader().setHeader(LocalizedMessages.translateGlobal(MessageKey.title_userhost_info));
    getHeader().setDetail(null,
        LocalizedMessages.translateGlobal(MessageKey.msg_userhost_info));

    textArea.setEditable(false);
    textArea.setText(buildUserHostText());
    textArea.setMargin(new Insets(5, 8, 5, 8));

    UndoRedoManager.forComponent(textArea);

    // pack runs after the text is set, so the dialog is sized to fit the full text.
    pack();
  }

  protected String buildUserHostText() {
    StringBuilder text = new StringBuilder();
    String userName;
    String hostName;

    TextAlignFormatter taf = new TextAlignFormatter();

    String usernameLabel = LocalizedMessages.translateGlobal(MessageKey.lbl_userhost_username);
    String hostnameLabel = LocalizedMessages.translateGlobal(MessageKey.lbl_userhost_hostname);
    String hostidLabel = LocalizedMessages.translateGlobal(MessageKey.lbl_userhost_hostid);
    String uuidLabel = LocalizedMessages.translateGlobal(MessageKey.lbl_userhost_uuid);
    // All four labels are registered before any is formatted, including the UUID label that may
    // not be printed, so every format call sees the same label set whether or not the UUID row
    // appears.
    taf.setTexts(Arrays.asList(usernameLabel, hostnameLabel, hostidLabel, uuidLabel));

    userName = HostInfo.getUserName();
    // Each row is a formatted label, two spaces, then the value or, if it is null, the localized
    // error text, then a newline; a null host name, for example, gives the host name label
    // followed by that error text.
    text.append(taf.format(usernameLabel)).append("  ");
    text.append(userName != null ? userName :
        LocalizedMessages.translateGlobal(CommonMessageKey.error));
    text.append('\n');

    hostName = HostInfo.getHostName();
    text.append(taf.format(hostnameLabel)).append("  ");
    text.append(hostName != null ? hostName :
        LocalizedMessages.translateGlobal(CommonMessageKey.error));
    text.append('\n');

    String hostid = HostInfo.getHostId();
    text.append(taf.format(hostidLabel)).append("  ");
    text.append(hostid != null ? hostid :
        LocalizedMessages.translateGlobal(CommonMessageKey.error));
    text.append('\n');

    // The UUID row is added only when the platform reports support, so the text has three or four
    // lines.
    if (Platform.isUuidSupported()) {
      String uuid = HostInfo.getUuid();
      text.append(taf.format(uuidLabel)).append("  ");
      text.append(uuid != null ? uuid :
          LocalizedMessages.translateGlobal(CommonMessageKey.error));
      text.append('\n');
    }

    return text.toString();
  }

  @Override
  protected JPanel createCenterPanel() {
    JPanel cont = new JPanel(new BorderLayout());
    cont.add(textArea, BorderLayout.CENTER);
    return cont;
  }

  @Override
  protected Collection createButtons() {
    // Copy comes before Close in the button order.
    return Arrays.asList(new JButton[]{new JButton(copyAction), new JButton(closeAction)});
  }

  @Override
  public void lostOwnership(Clipboard clipboard, Transferable contents) {
    //just ignore
  }
}
