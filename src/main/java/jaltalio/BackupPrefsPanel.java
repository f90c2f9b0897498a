/*
 * Preference panel for backups: a checkbox enables backup, a location field has a browse button,
 * and a lifespan field sits between two labels cut from one localized string. reset fills the
 * controls with SimDiffSettings defaults, load fills them with stored values, and save writes the
 * checkbox, the location and a valid lifespan back. updateEnabled greys out the location and
 * lifespan controls when the checkbox is clear. Several listener classes receive this panel so
 * they can act on its controls.
 */
package jaltalio;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.io.File;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import com.garravik.module.util.FileUtil;
import com.garravik.product.simmerge.l10n.messages.MessageKey;

/**
 * Preferences panel for backup settings.
 */
public class BackupPrefsPanel extends PreferencePanel
{
    
    private JCheckBox enableBackup;
    private JLabel lifespanPrefixLabel;
    private JTextField lifespanField;
    private JLabel lifespanSuffixLabel;
    private JLabel locationLabel;
    /**
     * Package-visible because BackupBrowseListener reads and writes it.
     */
    JTextField locationField;
    private JButton browseButton;
    
    /**
     * Zero counts as valid; save uses this check to reject negative lifespans.
     */
    static boolean isNonNegative(int i)
    {
        return i >= 0;
    }
    
    /**
     * Create a new panel.
     */
    public BackupPrefsPanel()
    {
        super(LocalizedMessages.translateGlobal(MessageKey.prefgroup_backup_title));
        
        JPanel panel = getPanel();
        panel.setLayout(new GridBagLayout());
        
        enableBackup = new JCheckBox(LocalizedMessages.translateGlobal(MessageKey.prefgroup_backup_target_backup_chkbox));
        enableBackup.addActionListener( new BackupCheckListener(this) );
        
        // The current stored location, not the default, goes into the tooltip, and it is read only
        // once, at construction.
        String def = SimDiffSettings.getInstance().backupLocation.getValue().toString();
        enableBackup.setToolTipText(LocalizedMessages.formatGlobal(MessageKey.prefgroup_backup_target_backup_chkbox_tooltip, def));

        JPanel locationPanel = new JPanel(new GridBagLayout());
        locationPanel.setToolTipText(LocalizedMessages.translateGlobal(MessageKey.tooltip_target_backup_location));
        
        locationLabel = new JLabel(LocalizedMessages.translateGlobal(MessageKey.lbl_target_backup_location));
        
        // A sample text is set so the preferred size can be measured and frozen, and then the text
        // is cleared; an empty field therefore still reports that width.
        locationField = new JTextField("C:\\");
        locationField.setPreferredSize(locationField.getPreferredSize());
        locationField.setText("");
        locationField.getDocument().addDocumentListener(new LocationDocListener(this));
        
        browseButton = new JButton(IconLoader.load("openFolder_16.png", "openFolder_dark_mode_16.png"));
        browseButton.setPreferredSize(new Dimension(28, 22));
        browseButton.addActionListener(new BackupBrowseListener(this));
        
        // the lifespan label is split around its placeholder so the field can sit between the parts
        JPanel lifespanPanel = new JPanel(new GridBagLayout());
        lifespanPanel.setToolTipText(LocalizedMessages.translateGlobal(MessageKey.tooltip_target_backup_lifespan));
        
        String fmtStr = LocalizedMessages.translateGlobal(MessageKey.lbl_target_backup_lifespan);
        // The split is on a numbered placeholder. "Keep for {0} days" gives ["Keep for ", "
        // days"]. A placeholder at the very end gives one part, because split drops trailing empty
        // strings, so that case throws; a placeholder at the start still gives two parts, the
        // first empty.
        String[] parts = fmtStr.split("\\{\\d+\\}");
        if(parts.length != 2)
            throw new RuntimeException("Backup lifespan label string could not be split properly");
        lifespanPrefixLabel = new JLabel(parts[0]);
        // Same sizing trick as the location field, this time measured on a four-digit sample.
        lifespanField = new JTextField("1234");
        lifespanField.setPreferredSize(lifespanField.getPreferredSize());
        lifespanField.setText("");
        lifespanField.getDocument().addDocumentListener( new LifespanDocListener(this) );
        lifespanSuffixLabel = new JLabel(parts[1]);
        enableBackup.addChangeListener(new LifespanChangeListener(this));
        
        // location panel
        GridBagConstraints constraints;
        constraints = new GridBagConstraints();
        constraints.anchor = GridBagConstraints.WEST;
        locationPanel.add(locationLabel, constraints);
        constraints = new GridBagConstraints();
        constraints.anchor = GridBagConstraints.WEST;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.weightx = 1.0;
        locationPanel.add(locationField, constraints);
        constraints = new GridBagConstraints();
        constraints.anchor = GridBagConstraints.WEST;
        locationPanel.add(browseButton, constraints);

        // retention panel
        constraints = new GridBagConstraints();
        constraints.anchor = GridBagConstraints.WEST;
        lifespanPanel.add(lifespanPrefixLabel, constraints);
        constraints = new GridBagConstraints();
        constraints.anchor = GridBagConstraints.WEST;
        lifespanPanel.add(lifespanField, constraints);
        constraints = new GridBagConstraints();
        constraints.anchor = GridBagConstraints.WEST;
        lifespanPanel.add(lifespanSuffixLabel, constraints);
        constraints = new GridBagConstraints();
        constraints.weightx = 1.0;
        lifespanPanel.add(Box.createHorizontalGlue(), constraints);

        // main panel
        constraints = new GridBagConstraints();
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        constraints.anchor = GridBagConstraints.WEST;
        panel.add(enableBackup, constraints);

        constraints = new GridBagConstraints();
        // A 24-pixel strut in column 0 that spans two rows indents the location and lifespan rows
        // under the checkbox.
        constraints.gridx = 0;
        constraints.gridheight = 2;
        panel.add(Box.createHorizontalStrut(24), constraints);

        constraints = new GridBagConstraints();
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        constraints.weightx = 1.0;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        // REMAINDER ends the location row, so the lifespan panel at gridx 1 lands on the next row,
        // under it.
        panel.add(locationPanel, constraints);
        constraints = new GridBagConstraints();
        constraints.gridx = 1;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        panel.add(lifespanPanel, constraints);
        constraints = new GridBagConstraints();
        constraints.weightx = 1.0;
        // The glue takes the spare width, so the lifespan panel stays at its preferred width on
        // the left.
        panel.add(Box.createHorizontalGlue(), constraints);
        constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        constraints.weighty = 1.0;
        // Vertical glue with weighty 1 takes the leftover height and keeps the controls at the
        // top.
        panel.add(Box.createVerticalGlue(), constraints);
    }
    
    /**
     * Update enabled status of backup location and lifespan UI elements.
     */
    final void updateEnabled()
    {
        boolean enabled = enableBackup.isSelected();
        locationLabel.setEnabled(enabled);
        locationField.setEnabled(enabled);
        browseButton.setEnabled(enabled);
        lifespanPrefixLabel.setEnabled(enabled);
        lifespanField.setEnabled(enabled);
        lifespanSuffixLabel.setEnabled(enabled);
    }

    @Override
    public void save()
    {
        SimDiffSettings.getInstance().backupTargetModel.setValue(enableBackup.isSelected());
        // The location is stored as typed, and empty text becomes an empty File path.
        SimDiffSettings.getInstance().backupLocation.setValue(new File(locationField.getText()));
        Integer lifespan = null;
        try {
            // Empty text, non-numeric text, or a number outside the int range throws and leaves
            // lifespan null.
            lifespan = Integer.parseInt(lifespanField.getText());
        } catch(NumberFormatException ex) { /* integer is null */ }
        // For example, "-3" parses but fails isNonNegative, and "abc" fails to parse. In both
        // cases the field is reset to the stored lifetime and the setting is left unchanged; the
        // checkbox and location above have already been saved by then.
        if(lifespan == null || !isNonNegative(lifespan))
        {
            // reset to previous value, since this one wasn't good
            lifespanField.setText(SimDiffSettings.getInstance().backupLifetime.getValue().toString());
        }
        else
        {
            SimDiffSettings.getInstance().backupLifetime.setValue(lifespan);
        }
    }

    @Override
    public void load()
    {
        // Defaults are written first, and then each control is overwritten with its stored value.
        reset();
        enableBackup.setSelected(SimDiffSettings.getInstance().backupTargetModel.getValue());
        locationField.setText(FileUtil.toPathString(SimDiffSettings.getInstance().backupLocation.getValue()));
        lifespanField.setText(SimDiffSettings.getInstance().backupLifetime.getValue().toString());
        // Runs on every load, after both fields already hold their loaded text.
        installSelectionBehavior();
    }
    
    private void installSelectionBehavior()
    {
        UndoRedoManager.forComponent(locationField);
        UndoRedoManager.forComponent(lifespanField);
    }

    @Override
    public void reset()
    {
        // Only the controls change here; nothing is written to SimDiffSettings until save.
        enableBackup.setSelected(SimDiffSettings.getInstance().backupTargetModel.getDefault());
        locationField.setText(FileUtil.toPathString(SimDiffSettings.getInstance().backupLocation.getDefault()));
        lifespanField.setText(SimDiffSettings.getInstance().backupLifetime.getDefault().toString());
    }
}
