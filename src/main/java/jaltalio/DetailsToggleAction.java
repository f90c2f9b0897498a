/*
 * Shows or hides a MessageDialog's details panel on each click, swapping the button label between
 * its "<<" and ">>" forms and re-packing the dialog so its height follows the panel.
 */
package jaltalio;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import com.garravik.product.simmerge.l10n.messages.MessageKey;

class DetailsToggleAction extends AbstractAction {
    /**
     * Starts false to match a new dialog, which has no details panel in its root and shows the
     * ">>" label.
     */
    boolean detailsShown = false;
    final MessageDialog dialog;

    DetailsToggleAction(MessageDialog dialog, String name) {
        super(name);
        this.dialog = dialog;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        boolean shown = !detailsShown;
        if (shown) {
            dialog.detailsButton.setText(LocalizedMessages.formatGlobal(MessageKey.btn_showhide_details, "<<"));
            dialog.root.add(dialog.detailsPanel, BorderLayout.SOUTH);
            dialog.pack();
        } else {
            dialog.detailsButton.setText(LocalizedMessages.formatGlobal(MessageKey.btn_showhide_details, ">>"));
            dialog.root.remove(dialog.detailsPanel);
            dialog.pack();
        }
        detailsShown = shown;
    }
    
}
