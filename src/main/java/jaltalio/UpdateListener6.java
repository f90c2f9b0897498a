/*
 * Whatever action arrives, it only asks the owning panel to refresh its preview; the event is
 * unused.
 */
package jaltalio;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class UpdateListener6 implements ActionListener
{
    final ReportOptionsPanel owner;

    UpdateListener6(ReportOptionsPanel caller)
    {
        this.owner = caller;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        this.owner.refreshPreview();
    }
}
