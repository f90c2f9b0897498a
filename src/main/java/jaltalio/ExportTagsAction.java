/*
 * Exports the tags selected in the tag table. It shows the shared chooser's save dialog, forces an
 * .xml suffix and asks before overwriting. It then collects the tags behind the selected rows and
 * writes them with AuditTags.writeTo, reporting success or failure in a message. With no rows
 * selected, an empty list is written.
 */
package jaltalio;

import java.awt.event.ActionEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import com.garravik.component.l10n.messages.ComponentMessageKey;
import com.garravik.product.simmerge.l10n.messages.MessageKey;

class ExportTagsAction extends AbstractAction
{
    final TagActions actions;

    ExportTagsAction(TagActions actions, String name)
    {
        super(name);
        this.actions = actions;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        int res = AuditTagsPanel.fileChooser.showSaveDialog(actions.owner);
        if(res == JFileChooser.APPROVE_OPTION)
        {
            // make .xml
            File selFile = AuditTagsPanel.fileChooser.getSelectedFile();
            String suffix = ".xml";
            // The suffix check is case-sensitive. "tags" becomes "tags.xml", and "tags.XML"
            // becomes "tags.XML.xml".
            if(!selFile.getAbsolutePath().endsWith(suffix))
                selFile = new File(selFile.getAbsolutePath() + suffix);

            if(selFile != null)
            {
                if(selFile.exists())
                {
                    int result = JOptionPane.showConfirmDialog(actions.owner, LocalizedMessages.formatGlobal(MessageKey.save_overwrite, selFile.getName()), LocalizedMessages.translateGlobal(ComponentMessageKey.export), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
                    // Only an explicit Yes proceeds. Closing the overwrite dialog aborts the
                    // write.
                    if(result != JOptionPane.YES_OPTION)
                        return;
                }
                
                List<Tag> toExport = new ArrayList<>();
                // Selected rows are view indices. convertRowIndexToModel maps each one into model
                // order, which is the order used to index getTags().
                int[] selectedRows = actions.owner.tagTable.getSelectedRows();
                if(selectedRows != null)
                {
                    List<Tag> allTags = actions.owner.tagTable.getTags();
                    if(allTags != null && !allTags.isEmpty())
                    {
                        for(int row : selectedRows)
                        {
                            int modelRow = actions.owner.tagTable.convertRowIndexToModel(row);
                            // Model rows outside the tag list are skipped instead of raising an
                            // exception.
                            if(modelRow >= 0 && modelRow < allTags.size())
                            {
                                Tag tag = allTags.get(modelRow);
                                toExport.add(tag);
                            }
                        }
                    }
                }
                
                // The boolean from writeTo decides which message is shown; the file name is in
                // both.
                if(!AuditTags.getInstance().writeTo(selFile, toExport))
                {
                    JOptionPane.showMessageDialog(actions.owner, LocalizedMessages.formatGlobal(MessageKey.auditing_tags_export_fail, selFile.getName()), LocalizedMessages.translateGlobal(ComponentMessageKey.export), JOptionPane.INFORMATION_MESSAGE);
                } else {
                    JOptionPane.showMessageDialog(actions.owner, LocalizedMessages.formatGlobal(MessageKey.auditing_tags_export_success, selFile.getName()), LocalizedMessages.translateGlobal(ComponentMessageKey.export), JOptionPane.INFORMATION_MESSAGE);
                }
            }
        }
    }
}
