/*
 * Action handler that updates the owning panel's audit controls and only then refreshes its
 * preview to reflect them.
 */
package jaltalio;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ResetListener2 implements ActionListener {
    final ReportOptionsPanel owner;

    ResetListener2(ReportOptionsPanel caller) {
        this.owner = caller;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        this.owner.updateAuditControls();
        this.owner.refreshPreview();
    }
}
