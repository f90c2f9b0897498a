/*
 * Asks before a filters editor dialog closes while its editor holds unsaved changes, then saves,
 * discards or keeps the dialog open according to the answer; an unmodified editor just hides the
 * dialog.
 */
package jaltalio;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JOptionPane;

import com.garravik.product.simmerge.l10n.messages.MessageKey;

class CloseConfirmListener extends WindowAdapter {
  
  final FiltersEditorDialog owner;
  
  CloseConfirmListener(FiltersEditorDialog owner) {
    super();
    this.owner = owner;
  }
  
  @Override
  public void windowClosing(WindowEvent ce) {
    if (owner.filterEditor.isModified()) {
      int res =
          JOptionPane.showConfirmDialog(
              owner.filterEditor,
              LocalizedMessages.translateGlobal(MessageKey.msg_dlg_confirm_save_changes),
              LocalizedMessages.translateGlobal(MessageKey.title_dlg_confirm_save_changes),
              JOptionPane.YES_NO_CANCEL_OPTION,
              JOptionPane.WARNING_MESSAGE);
      // YES saves and NO discards, each then hiding the dialog; CANCEL, and a prompt closed
      // without an answer, match no action and leave the dialog visible.
      switch (res) {
        case JOptionPane.YES_OPTION:
          owner.filterEditor.save();
          owner.setVisible(false);
          break;
        case JOptionPane.NO_OPTION:
          owner.filterEditor.discard();
          owner.setVisible(false);
          break;
        case JOptionPane.CANCEL_OPTION:
          break;
      }
    } else {
      owner.setVisible(false);
    }
  }
}
