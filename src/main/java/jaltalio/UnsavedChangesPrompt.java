/*
 * Prompt used by the refresh action when a model open in MATLAB has unsaved changes and the
 * options ask for a save prompt. It shows a Yes/No/Cancel question naming the system and maps the
 * pressed button to a UserChoice; the caller treats a null choice as cancel.
 */
package jaltalio;

import java.awt.Component;

import javax.swing.JOptionPane;

import com.garravik.product.simmerge.l10n.messages.MessageKey;

class UnsavedChangesPrompt extends SystemEventChoiceHandler {

  final RefreshAction owner;
  
  UnsavedChangesPrompt(RefreshAction owner, Component parent) {
    super(parent);
    this.owner = owner;
  }

  @Override
  protected UserChoice confirmSave(String system) {
    int choice = JOptionPane.showOptionDialog(parent,
        LocalizedMessages.formatGlobal(MessageKey.msg_unsaved_changes_on_model,
            system),
        LocalizedMessages.formatGlobal(MessageKey.title_save_system, system),
        JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE,
        null, null, JOptionPane.CANCEL_OPTION);
    
    return toChoice(choice);
  }
}
