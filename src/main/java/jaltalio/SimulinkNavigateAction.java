/*
 * Jumps from the block that a SelectionMatcher finds selected in the connected installation to the
 * matching node in the document's diff result. A match is selected in the frame. If nothing
 * matches, a warning naming the block path is shown.
 */
package jaltalio;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import com.garravik.product.simmerge.l10n.messages.MessageKey;

class SimulinkNavigateAction implements ActionListener {
    final MergeFrame owner;

    SimulinkNavigateAction( MergeFrame owner ) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed( ActionEvent e ) {
        SelectionMatcher handler = new SelectionMatcher();
        ObjectPath selectedPath = handler.findSelectedBlock( this.owner.matlabConnection.getInstallation() );
        // With no selected block, nothing happens at all, not even a warning.
        if( selectedPath != null ) {
            MergeFrame.logger.info("Simulink to SimDiff navigation. Block path: " + selectedPath.toString());
            DiffItem node = null;
            try {
                node = handler.resolveFromPath( selectedPath, this.owner.document.getResult() );
            } catch (Exception ex) {
                // A failure while resolving is logged and then treated like no match, so the user
                // still sees the warning.
                MergeFrame.logger.error("Problem occurred while trying to find corresponding node for selected Simulink element.", ex);
            }

            if (node != null) {
                this.owner.selectElement(node);

            } else {
                ErrorDialogs.showWarning(
                    LocalizedMessages.formatGlobal(MessageKey.msg_dlg_no_block_match, selectedPath.toString()),
                    LocalizedMessages.translateGlobal(MessageKey.title_msg_dlg_no_block_match)
                );
            }
        }
    }
}
