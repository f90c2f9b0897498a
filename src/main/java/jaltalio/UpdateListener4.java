/*
 * Each action it receives causes the owning panel's preview to be refreshed; the event is not
 * used.
 */
package jaltalio;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class UpdateListener4 implements ActionListener
{
    final ReportOptionsPanel owner;

    UpdateListener4(ReportOptionsPanel caller)
    {
        this.owner = caller;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        this.owner.refreshPreview();
    }
}
