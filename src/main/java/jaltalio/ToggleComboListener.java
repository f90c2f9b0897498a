/*
 * Enables the prune threshold field only while the prune values checkbox is selected, then
 * refreshes the owning panel's preview to reflect the change.
 */
package jaltalio;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ToggleComboListener implements ActionListener
{
    final ReportOptionsPanel owner;

    ToggleComboListener(ReportOptionsPanel dialog)
    {
        this.owner = dialog;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        this.owner.pruneThresholdField.setEnabled(
               this.owner.pruneValuesCheck.isSelected());
        this.owner.refreshPreview();
    }
}
