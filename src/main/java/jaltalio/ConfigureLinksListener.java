/*
 * Opens the break-links configuration dialog, modal and centered on the panel's owning frame, when
 * the configure button is pressed.
 */
package jaltalio;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import com.garravik.product.simmerge.l10n.messages.MessageKey;

class ConfigureLinksListener implements ActionListener {
    final BreakLinksPanel panel;

    ConfigureLinksListener(BreakLinksPanel forPanel) {
        panel = forPanel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        try {
            BreakLinksDialog dialog = new BreakLinksDialog(panel.owner, true);
            UiUtils.centerOnOwner(dialog);
            dialog.setVisible(true);
        } catch (Exception ex) {
            BreakLinksPanel.log.error(ex.toString());
            ErrorDialogs.showError(LocalizedMessages.translateGlobal(MessageKey.msg_dlg_generic_unable_to_set_break_links_prefs));
        }
    }
}
