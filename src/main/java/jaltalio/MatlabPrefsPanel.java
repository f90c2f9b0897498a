/*
 * Preference page for MATLAB: the install list in a MatlabPathPanel, the startup command and the
 * block highlight color. load applies defaults first, then the stored values from SimDiffSettings
 * and MatlabInstallManager. apply writes back the command, the color name, the install list and
 * the combo's default install. Edits reach the page through three listeners: on the text field's
 * document, the color picker and the path panel.
 */
package jaltalio;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JTextField;

import com.garravik.product.simmerge.l10n.messages.MessageKey;

public class MatlabPrefsPanel extends PreferencePanel {

    private final JTextField startupCmdField;

    private MatlabPathPanel matlabPathPanel;

    private final ColorPickerButton highlightColorPicker;

    protected MatlabPrefsPanel() {
        super(LocalizedMessages.translateGlobal(MessageKey.prefgroup_matlab_title));
        getContentPanel().setLayout(new GridBagLayout());

        // Uses the non-compact form, so the default-install combo that apply reads is visible.
        matlabPathPanel = new MatlabPathPanel();

        JLabel startupCmdLabel = new JLabel(LocalizedMessages.translateGlobal(MessageKey.prefgroup_matlab_startup_cmd_label));
        startupCmdField = new JTextField();
        startupCmdField.setToolTipText(LocalizedMessages.translateGlobal(MessageKey.tooltip_pref_matlab_startup_cmd));

        // The path panel spans its row and takes all extra height and width. A 16 px strut
        // separates it from the two label-and-field rows below.
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weighty = 1.0;
        gbc.weightx = 1.0;
        gbc.fill = GridBagConstraints.BOTH;
        getContentPanel().add(matlabPathPanel, gbc);
        gbc = new GridBagConstraints();
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 1.0;
        gbc.fill = GridBagConstraints.BOTH;
        getContentPanel().add(Box.createVerticalStrut(16), gbc);

        gbc = new GridBagConstraints();
        gbc.anchor = GridBagConstraints.BASELINE_LEADING;
        getContentPanel().add(startupCmdLabel, gbc);

        gbc = new GridBagConstraints();
        gbc.anchor = GridBagConstraints.BASELINE_LEADING;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 1.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        getContentPanel().add(startupCmdField, gbc);

        JLabel highlightColorLabel = new JLabel(LocalizedMessages.translateGlobal(MessageKey.prefgroup_matlab_block_hilite_color_label));
        highlightColorPicker = new ColorPickerButton();
        highlightColorPicker.setToolTipText(LocalizedMessages.translateGlobal(MessageKey.tooltip_pref_hilight_color));

        gbc = new GridBagConstraints();
        gbc.anchor = GridBagConstraints.BASELINE_LEADING;
        getContentPanel().add(highlightColorLabel, gbc);

        gbc = new GridBagConstraints();
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 1.0;
        gbc.anchor = GridBagConstraints.BASELINE_LEADING;
        getContentPanel().add(highlightColorPicker, gbc);

        startupCmdField.getDocument().addDocumentListener(new StartupCommandListener(this));

        highlightColorPicker.addItemListener(new HighlightColorListener(this));
        matlabPathPanel.addChangeListener(new PathsChangeListener(this));
    }

    @Override
    public double getWeight() {
        return 1.0;
    }

    /**
     * A null stored command leaves the field unchanged, which after load means it keeps the
     * default text.
     */
    private void loadMatlabSettings() {
        String s = (String) SimDiffSettings.getInstance().matlabStartupCommand.getValue();
        if (s != null) {
            startupCmdField.setText(s);
        }
        matlabPathPanel.setPaths(MatlabInstallManager.getInstance().getInstalls());
        // The stored value is cast to String and resolved by name, as in ColorsPrefsPanel.
        LegendColor color = LegendColor.fromName((String) SimDiffSettings.getInstance().blockHiliteBGColor.getValue());
        highlightColorPicker.setSelectedColor(color);
    }

    @Override
    public void apply() {
        SimDiffSettings.getInstance().matlabStartupCommand.setValue(startupCmdField.getText());
        SimDiffSettings.getInstance().blockHiliteBGColor.setValue(highlightColorPicker.getSelectedColor().name());
        // paths
        MatlabInstallManager.getInstance().setInstalls(matlabPathPanel.getPaths());
        MatlabInstallManager.getInstance().setDefaultInstall(
            matlabPathPanel.getSelectedInstall()
            );
    }

    @Override
    public void load() {
        loadDefaults();
        loadMatlabSettings();
        UndoRedoManager.forComponent(startupCmdField);
    }

    @Override
    public void loadDefaults() {
        if (startupCmdField != null) {
            startupCmdField.setText((String) SimDiffSettings.getInstance().matlabStartupCommand.getDefaultValue());
        }
        LegendColor color = LegendColor.fromName((String) SimDiffSettings.getInstance().blockHiliteBGColor.getDefaultValue());
        highlightColorPicker.setSelectedColor(color);
    }
}
