/*
 * When the company name checkbox fires, enables the company name field only while the box is
 * selected, then refreshes the owning panel's preview.
 */
package jaltalio;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EnableToggleListener implements ActionListener {
    final ReportOptionsPanel owner;

    EnableToggleListener(ReportOptionsPanel caller) {
        this.owner = caller;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        this.owner.companyNameField.setEnabled(this.owner.companyNameCheck
                .isSelected());
        this.owner.refreshPreview();
    }
}
