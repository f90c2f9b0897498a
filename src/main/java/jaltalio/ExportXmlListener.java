package jaltalio;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Starts an XML export, disabling the options first so they cannot change while it runs.
 */
class ExportXmlListener implements ActionListener {
    final ReportOptionsPanel owner;

    ExportXmlListener(ReportOptionsPanel caller) {
        this.owner = caller;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        owner.setOptionsEnabled(false);
        owner.listener.exportAs(".xml");
    }
}
