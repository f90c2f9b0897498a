/*
 * Builds the five tag actions with localized names. Each action gets this object and reaches the
 * owning AuditTagsPanel through its owner field. The panel wraps the actions in its buttons.
 * Export takes its name from a product message key, while the other four use component keys.
 */
package jaltalio;

import javax.swing.AbstractAction;

import com.garravik.component.l10n.messages.ComponentMessageKey;
import com.garravik.product.simmerge.l10n.messages.MessageKey;

class TagActions
{
    AbstractAction newAction;
    AbstractAction deleteAction;
    AbstractAction importAction;
    AbstractAction exportAction;
    AbstractAction revertAction;

    final AuditTagsPanel owner;
    
    TagActions(AuditTagsPanel owner)
    {
        // owner is set before the actions are created, so an action that reads owner in its
        // constructor sees the panel.
        this.owner = owner;
        newAction = new NewTagAction(this, LocalizedMessages.translateGlobal(ComponentMessageKey.new_));
        deleteAction = new DeleteTagAction(this, LocalizedMessages.translateGlobal(ComponentMessageKey.delete));
        importAction = new ImportTagsAction(this, LocalizedMessages.translateGlobal(ComponentMessageKey.import_));
        exportAction = new ExportTagsAction(this, LocalizedMessages.translateGlobal(MessageKey.auditing_pref_tag_export));
        revertAction = new RevertTagAction(this, LocalizedMessages.translateGlobal(ComponentMessageKey.revert));
    }
}
