/*
 * Lets the user pick a logo file. It opens a files-only chooser that starts at the path currently
 * in the owning panel's logo field, and writes the chosen file's path back into that field.
 */
package jaltalio;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JFileChooser;

import com.garravik.component.l10n.messages.CommonMessageKey;
import com.garravik.module.util.FileUtil;

class BrowseFileListener implements ActionListener {
    final ReportOptionsPanel owner;

    BrowseFileListener(ReportOptionsPanel caller) {
        this.owner = caller;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        JFileChooser chooser;

        chooser = new JFileChooser(
                   new File(this.owner.logoPathField.getText()));

        chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        chooser.setDialogTitle(LocalizedMessages.translateGlobal(CommonMessageKey.browse));

        // Cancelling or closing the chooser leaves the field untouched; only an approved selection
        // is written back.
        if (chooser.showOpenDialog(this.owner) == JFileChooser.APPROVE_OPTION)
        {
            this.owner.logoPathField.setText(FileUtil.getPath(chooser.getSelectedFile()));
        }
    }
}
