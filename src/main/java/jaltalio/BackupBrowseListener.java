/*
 * Lets the user pick the backup folder. It opens a directory-only chooser that starts at the path
 * typed in the panel's location field and, on approval, writes the chosen folder back into that
 * field.
 */
package jaltalio;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JFileChooser;

import com.garravik.component.l10n.messages.ComponentMessageKey;
import com.garravik.module.util.FileUtil;

class BackupBrowseListener implements ActionListener
{
    final BackupPrefsPanel panel;

    BackupBrowseListener(BackupPrefsPanel panel)
    {
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        // The start directory is built from whatever the field holds, even empty or partial text.
        JFileChooser locationChooser = new JFileChooser(new File(panel.locationField.getText()));
        locationChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        locationChooser.setDialogTitle(LocalizedMessages.translateGlobal(ComponentMessageKey.browse));
        int returnVal = locationChooser.showOpenDialog(panel);
        // Cancelling leaves the field untouched. Approval replaces its text, which also fires the
        // document listener the panel attached to that field.
        if(returnVal == JFileChooser.APPROVE_OPTION)
            panel.locationField.setText(FileUtil.toPathString(locationChooser.getSelectedFile()));
    }
}
