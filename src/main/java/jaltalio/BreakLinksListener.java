package jaltalio;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Keeps the Configure button and the stored breakLinks setting in step with the checkbox on every
 * click.
 */
class BreakLinksListener implements ActionListener {

    final BreakLinksPanel panel;
    
    BreakLinksListener(BreakLinksPanel forPanel) {
        panel = forPanel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Enable and disable configure button based on whether break links
        // is checked or not
        panel.configureButton.setEnabled(panel.breakLinksBox.isSelected());
        // Logged before storing, so the log records each requested change even if storing it
        // fails.
        BreakLinksPanel.log.info("BreakLinks set: " + panel.breakLinksBox.isSelected());
        // Store the selected state of the break links setting
        SimDiffSettings.getInstance().breakLinks.set(panel.breakLinksBox.isSelected());
    }
}
