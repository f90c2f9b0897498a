/*
 * Holds the audit panel's fixed set of actions, each created once in the constructor and handed
 * this holder. Each action gets a localized label, except the default action, which has a null
 * name and the panel's preferences icon. The help action also gets a help icon with a dark-mode
 * variant.
 */
package jaltalio;

import javax.swing.Action;

import com.garravik.component.l10n.messages.ComponentMessageKey;
import com.garravik.product.simmerge.l10n.messages.MessageKey;

class PanelActions {
  
  protected final Action defaultAction;
  protected final Action applyAction;
  protected final Action clearAction;
  protected final Action getAction;
  protected final Action helpAction;
  protected final Action revertAction;
  
  final AuditPanel owner;

  PanelActions(AuditPanel owner) {
    this.owner = owner;
    defaultAction = new DefaultAction(this, null, AuditPanel.preferencesIcon);
    applyAction = new ApplyAction2(this, LocalizedMessages.translateGlobal(ComponentMessageKey.apply));
    clearAction = new ClearAction(this, LocalizedMessages.translateGlobal(ComponentMessageKey.clear));
    getAction = new GetAction(this, LocalizedMessages.translateGlobal(MessageKey.auditing_panel_get));
    helpAction = new HelpAction2(this, LocalizedMessages.translateGlobal(MessageKey.auditing_panel_help_msg), IconLoader
        .load("help_16.png", "help_dark_mode_16.png")); //$NON-NLS-1$ //$NON-NLS-2$
    revertAction = new RevertAction(this, LocalizedMessages.translateGlobal(ComponentMessageKey.revert));
  }
  
  
}
