/*
 * Jumps from the object that findSelectedStateflowObject reports for the connected installation to
 * the matching node in the document's diff result. A match is selected in the frame. If nothing
 * matches, a warning naming the object is shown.
 */
package jaltalio;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import com.garravik.product.simmerge.l10n.messages.MessageKey;

class StateflowNavigateAction implements ActionListener {
    final MergeFrame owner;

    StateflowNavigateAction( MergeFrame owner ) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed( ActionEvent e ) {
        SelectionMatcher handler = new SelectionMatcher();
        SelectedObject selObj = handler.findSelectedStateflowObject( this.owner.matlabConnection.getInstallation() );
        // With no selected object, nothing happens at all, not even a warning.
        if( selObj != null ) {
            MergeFrame.logger.info("Stateflow to SimDiff navigation. Block path: " + selObj.toString());
            DiffItem node = null;
            try {
                node = handler.resolveStateflowNode( selObj, this.owner.document.getResult() );
            } catch (Exception ex) {
                // A failure while resolving is logged and then treated like no match, so the user
                // still sees the warning.
                MergeFrame.logger.error("Problem occurred while trying to find corresponding node for selected Stateflow object.", ex);
            }

            if (node != null) {
                this.owner.selectElement(node);

            } else {
                ErrorDialogs.showWarning(
                    LocalizedMessages.formatGlobal(MessageKey.msg_dlg_no_sfobject_match_cause, selObj.toString()),
                    LocalizedMessages.translateGlobal(MessageKey.title_msg_dlg_no_sfobject_match)
                );
            }
        }
    }
}
