package jaltalio;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Switching to XML disables the HTML-only options and changes the output file extension to .xml.
 */
class ExportXmlListener implements ActionListener {
    final ReportOptionsPanel owner;

    ExportXmlListener(ReportOptionsPanel caller) {
        this.owner = caller;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        owner.setOptionsEnabled(false);
        owner.fileSelector.setExtension(".xml");
    }
}
