/*
 * Enables the highlight changes checkbox only while the screenshots checkbox is selected, lets the
 * panel update its sync models state, and refreshes the preview after both updates.
 */
package jaltalio;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ToggleLabelListener implements ActionListener
{
    final ReportOptionsPanel owner;

    ToggleLabelListener(ReportOptionsPanel caller)
    {
        this.owner = caller;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        this.owner.highlightChangesCheck.setEnabled(
               this.owner.screenshotsCheck.isSelected());
        this.owner.updateSyncModelsState();
        this.owner.refreshPreview();
    }
}
