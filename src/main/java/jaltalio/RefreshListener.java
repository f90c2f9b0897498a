/*
 * Action handler that first updates the owning panel's logo controls and then refreshes its
 * preview, in that order.
 */
package jaltalio;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RefreshListener implements ActionListener {
    final ReportOptionsPanel owner;

    RefreshListener(ReportOptionsPanel caller) {
        this.owner = caller;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        this.owner.updateLogoControls();
        this.owner.refreshPreview();
    }
}
