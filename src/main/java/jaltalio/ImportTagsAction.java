/*
 * Imports tags from an XML file chosen in the shared chooser's open dialog. It rejects files that
 * don't exist, reads the tags through an AuditFileSource and AuditTags.readTags, and adds them to
 * the table model. The AuditTags singleton changes only when the panel is saved. A missing file
 * and a FileNotFoundException show the same invalid-file message.
 */
package jaltalio;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileNotFoundException;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import com.garravik.component.l10n.messages.ComponentMessageKey;
import com.garravik.product.simmerge.l10n.messages.MessageKey;

class ImportTagsAction extends AbstractAction
{
    final TagActions actions;

    ImportTagsAction(TagActions actions, String name)
    {
        super(name);
        this.actions = actions;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        int res = AuditTagsPanel.fileChooser.showOpenDialog(actions.owner);
        if(res == JFileChooser.APPROVE_OPTION)
        {
            File selFile = AuditTagsPanel.fileChooser.getSelectedFile();
            if(selFile != null)
            {
                // A name typed into the chooser can point to a file that doesn't exist, so this is
                // checked before reading.
                if(!selFile.exists())
                {
                    JOptionPane.showConfirmDialog(actions.owner, LocalizedMessages.translateGlobal(MessageKey.msg_invalid_file), LocalizedMessages.translateGlobal(ComponentMessageKey.import_), JOptionPane.YES_NO_OPTION, JOptionPane.ERROR_MESSAGE);
                    return;
                }
                // The cast below requires the table's model to be a TagTableModel; any other model
                // throws ClassCastException.
                try {
                    AuditFileSource src = new AuditFileSource(selFile);
                    Set<Tag> tags = AuditTags.getInstance().readTags(src);
                    ((TagTableModel)actions.owner.tagTable.getModel()).addTags(tags);
                } catch (FileNotFoundException ex) {
                    JOptionPane.showConfirmDialog(actions.owner, LocalizedMessages.translateGlobal(MessageKey.msg_invalid_file), LocalizedMessages.translateGlobal(ComponentMessageKey.import_), JOptionPane.YES_NO_OPTION, JOptionPane.ERROR_MESSAGE);
                }
            }
        }
    }
}
