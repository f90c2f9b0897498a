/*
 * Edits the list of audit tags as one page of a preferences dialog. The tags sit in a table, and
 * each button is built from an action in a TagActions helper that holds this panel as its owner.
 * load copies the AuditTags singleton's tags into the table, and save writes the table's tags back
 * and then reloads. validateInput rejects blank names and names that collide after normalization.
 * One static file chooser, limited to .xml, is shared by the import and export actions.
 */
package jaltalio;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.filechooser.FileNameExtensionFilter;

import com.garravik.product.simmerge.l10n.messages.MessageKey;

public class AuditTagsPanel extends PreferencePanel {
    
    /**
     * Static, so one chooser instance (and its current directory) is shared by every panel and by
     * ImportTagsAction and ExportTagsAction, which read it directly.
     */
    static final JFileChooser fileChooser;
    static {
        fileChooser = new JFileChooser();
        // With the all-files filter removed, the xml filter is the only one the user can pick.
        fileChooser.setAcceptAllFileFilterUsed(false);
        fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        fileChooser.addChoosableFileFilter(new FileNameExtensionFilter(LocalizedMessages.translateGlobal(MessageKey.auditing_tags_file_filter_name), "xml"));
    }
    
    final TagTable tagTable;

    private final TagActions actions;
    private final JButton newButton;
    final JButton deleteButton;
    private final JButton importButton;
    final JButton exportButton;
    private final JButton revertButton;

    public AuditTagsPanel()
    {
        super(LocalizedMessages.translateGlobal(MessageKey.auditing_tags_pref_group_name));
        
        tagTable = new TagTable();
        tagTable.getModel().addTableModelListener(new TagModelListener(this));
        
        // TagActions receives this panel so that its actions can reach tagTable and use the panel
        // as the parent for their dialogs.
        actions = new TagActions(this);
        newButton = new JButton(actions.newAction);
        deleteButton = new JButton(actions.deleteAction);
        importButton = new JButton(actions.importAction);
        exportButton = new JButton(actions.exportAction);
        revertButton = new JButton(actions.revertAction);
        // Delete and export start disabled because no row is selected yet; these two buttons are
        // package-visible so that code outside this class can change their state.
        deleteButton.setEnabled(false);
        exportButton.setEnabled(false);
        tagTable.getSelectionModel().addListSelectionListener(new TagSelectionListener(this));

        JPanel panel = getPanel();
        GridBagLayout gbl = new GridBagLayout();
        panel.setLayout(gbl);
        JScrollPane scrollPane = new JScrollPane(tagTable);
        // The small preferred size keeps the table from setting the dialog size. The weights of 1
        // and the BOTH fill then let it grow into whatever space the dialog has.
        scrollPane.setPreferredSize(new Dimension(50, 100));
        GridBagConstraints c = new GridBagConstraints();
        c.anchor = GridBagConstraints.LINE_START;
        // REMAINDER ends the row after the table, so the buttons added below start a new row.
        c.gridwidth = GridBagConstraints.REMAINDER;
        c.fill = GridBagConstraints.BOTH;
        c.weightx = 1;
        c.weighty = 1;
        panel.add(scrollPane, c);
        
        GridBagConstraints c1 = new GridBagConstraints();
        c1.anchor = GridBagConstraints.LINE_START;
        c1.fill = GridBagConstraints.NONE;
        panel.add(newButton, c1);
        
        GridBagConstraints c2 = new GridBagConstraints();
        c2.anchor = GridBagConstraints.LINE_START;
        c2.fill = GridBagConstraints.NONE;
        panel.add(deleteButton, c2);
        
        GridBagConstraints c3 = new GridBagConstraints();
        c3.anchor = GridBagConstraints.LINE_START;
        c3.fill = GridBagConstraints.HORIZONTAL;
        c3.weightx = 1;
        // This glue takes all spare width, which keeps new and delete on the left and pushes
        // revert, import and export to the right edge.
        panel.add(Box.createHorizontalGlue(), c3);
        
        GridBagConstraints c4 = new GridBagConstraints();
        c4.anchor = GridBagConstraints.LINE_END;
        c4.fill = GridBagConstraints.NONE;
        panel.add(revertButton, c4);
        
        GridBagConstraints c5 = new GridBagConstraints();
        c5.anchor = GridBagConstraints.LINE_END;
        c5.fill = GridBagConstraints.NONE;
        panel.add(importButton, c5);
        
        GridBagConstraints c6 = new GridBagConstraints();
        c6.anchor = GridBagConstraints.LINE_END;
        c6.fill = GridBagConstraints.NONE;
        panel.add(exportButton, c6);
    }
    
    @Override
    public void load() {
        // Replaces the table contents with the stored tags, so any unsaved edits in the table are
        // lost.
        tagTable.loadTags(AuditTags.getInstance().getTags());
    }

    @Override
    public void reset() {
        // intentional no-op
    }

    @Override
    public void save() {
        // Reloading after the update makes the table show what the singleton now holds, instead of
        // the edited copies.
        AuditTags.getInstance().updateTags(tagTable.getTags());
        load();
    }

    @Override
    public double getPriority() {
        return 1;
    }

    @Override
    public boolean validateInput()
    {
        List<Tag> tags = tagTable.getTags();
        
        Set<String> names = new HashSet<>();
        for(Tag tag : tags)
        {
            String tagName = tag.getName();
            // A null or whitespace-only name fails at the first such tag. One dialog is shown and
            // the method returns before the duplicate check runs.
            if(tagName == null || tagName.trim().isEmpty())
            {
                // all tags must have a name
                JOptionPane.showMessageDialog(tagTable, 
                        LocalizedMessages.translateGlobal(MessageKey.auditing_pref_tag_name_empty),
                        LocalizedMessages.translateGlobal(MessageKey.auditing_preferences_title),
                        JOptionPane.ERROR_MESSAGE);
                return false;
            }
            // Duplicates are judged on the normalized form, so two names count as the same if
            // AuditTags.normalizeName maps them to one string.
            tagName = AuditTags.normalizeName(tagName);
            names.add(tagName);
        }
        
        // The set drops collisions. For example, three tags where two normalize to the same string
        // give a set of size 2, which is less than 3, so validation fails.
        if(names.size() < tags.size())
        {
            // at least one collision with respect to name normalization
            JOptionPane.showMessageDialog(tagTable, 
                    LocalizedMessages.translateGlobal(MessageKey.auditing_pref_tag_name_unique),
                    LocalizedMessages.translateGlobal(MessageKey.auditing_preferences_title),
                    JOptionPane.ERROR_MESSAGE);
            return false;
        }
        
        return true;
    }

    public void setTags(Collection<Tag> tags)
    {
        // Delegates to the table; AuditingPreferencesDialog.setTags reaches the table through this
        // method.
        tagTable.setTags(tags);
    }

}
