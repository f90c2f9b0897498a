/*
 * Abstract panel with a title for one diff side, a toolbar of three exclusive toggles, a swappable
 * input area and a row for saving or choosing presets. The toggles and the preset listener call
 * showPanel, which replaces the input component inside the GroupLayout and enables saving only
 * while a script panel shows. The preset combo box is filled from the PresetStore singleton and
 * rebuilt by a store listener. Changes from the sub-panels and helper listeners all go through
 * fireChanged(), which dispatches only while notificationsEnabled is true. That flag starts false
 * and nothing in this class sets it.
 */
package jaltalio;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.LayoutStyle;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.garravik.product.simmerge.l10n.messages.MessageKey;

/**
 * A panel with three ways of running scripts: don't run any scripts, run an
 * existing script file, or run user-entered script commands. Only one option
 * can be active at any given time.<br/>
 * <br/>
 * This panel supports selecting a preset, and also saving the current
 * configuration as a preset.
 */
public abstract class ScriptPresetPanel extends JPanel {
    /**
     * Logger for this class.
     */
    private static final Logger  LOGGER           = LoggerFactory
                                                          .getLogger(ScriptPresetPanel.class);

    /**
     * The three toggles share one ButtonGroup, so at most one is selected; none is selected at
     * construction.
     */
    protected final JToggleButton   noSetupButton;
    protected final JToggleButton   scriptFileButton;
    protected final JToggleButton   scriptCommandsButton;
    protected final JToolBar        toolBar;
    protected final JButton         savePresetButton;
    protected final JComboBox       presetComboBox;
    /**
     * The diff side that chooses the border title.
     */
    protected final DiffSide     modelFlavor;

    /**
     * Registered ChangeListeners, called in the order they were added.
     */
    private final List              changeListeners = new ArrayList();
    /**
     * Protected so subclasses can open or close event dispatch, for example while they load
     * values.
     */
    protected boolean               notificationsEnabled = false;

    protected final InputPanel      noSetupPanel;
    protected final FilePathPanel   scriptFilePanel;
    protected final ScriptEditorPanel scriptCommandsPanel;

    /**
     * The input panel that is currently in the layout; showPanel needs it to know what to replace,
     * and SavePresetListener reads its text.
     */
    InputPanel                      currentPanel;

    /**
     * Kept so showPanel can swap the input area with replace.
     */
    private final GroupLayout       layout;

    PresetStore                 presetStore = PresetStore.getInstance();

    public ScriptPresetPanel(final JDialog dialog, DiffSide modelFlavor, String path) {
        this.modelFlavor = modelFlavor;
        setBorder(new TitledBorder(null, titleFor(modelFlavor), TitledBorder.LEADING,
                TitledBorder.TOP, null, null));

        ButtonGroup scriptRunningGroup = new ButtonGroup();
        toolBar = new JToolBar();
        toolBar.setFloatable(false);

        noSetupButton = UiUtils.createLabeledToggleButton(LocalizedMessages
                .translateGlobal(MessageKey.script_config_preset_no_setup_scripts_button));
        noSetupButton.setSelected(false);
        scriptRunningGroup.add(noSetupButton);
        toolBar.add(noSetupButton);

        scriptFileButton = UiUtils.createLabeledToggleButton(LocalizedMessages
                .translateGlobal(MessageKey.script_config_preset_script_file_label));
        scriptFileButton.setToolTipText(LocalizedMessages
                .translateGlobal(MessageKey.tooltip_select_script_file));
        scriptRunningGroup.add(scriptFileButton);
        toolBar.add(scriptFileButton);

        scriptCommandsButton = UiUtils.createLabeledToggleButton(LocalizedMessages
                .translateGlobal(MessageKey.script_config_preset_script_commands_label));
        scriptCommandsButton.setToolTipText(LocalizedMessages
                .translateGlobal(MessageKey.tooltip_type_script_commands));
        scriptRunningGroup.add(scriptCommandsButton);
        toolBar.add(scriptCommandsButton);

        savePresetButton = new JButton(LocalizedMessages
                .translateGlobal(MessageKey.script_config_preset_save_preset_button));
        savePresetButton.addActionListener(new SavePresetListener(this, dialog));
        // Disabled at first because the no-setup panel is the one shown.
        savePresetButton.setEnabled(false);

        presetComboBox = new JComboBox(presetStore.getPresets().toArray(new Preset[0]));
        // The selection is cleared before the selection listener is attached, so this reset does
        // not reach PresetSelectionListener.
        presetComboBox.setSelectedIndex(-1);
        presetComboBox.addActionListener(new PresetSelectionListener(this));
        // An empty store leaves the combo box disabled.
        presetComboBox.setEnabled(presetComboBox.getItemCount() != 0);
        presetComboBox.setRenderer(new PresetCellRenderer(this));
        presetStore.addListener(new PresetComboRefresher(this));

        noSetupPanel = new InputPanel();

        // Center the message inside the panel.
        JLabel notUsingSetupScriptsLabel = new JLabel(LocalizedMessages
                .translateGlobal(MessageKey.script_config_preset_not_using_setup_scripts_msg));

        // Flexible gaps up to Short.MAX_VALUE on both sides of the label center it in both
        // directions.
        GroupLayout nonFiltersLayout = new GroupLayout(noSetupPanel);
        nonFiltersLayout.setHorizontalGroup(nonFiltersLayout
                .createSequentialGroup()
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED, GroupLayout.PREFERRED_SIZE,
                        Short.MAX_VALUE)
                .addComponent(notUsingSetupScriptsLabel)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED, GroupLayout.PREFERRED_SIZE,
                        Short.MAX_VALUE));
        nonFiltersLayout.setVerticalGroup(nonFiltersLayout.createSequentialGroup()
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED, GroupLayout.PREFERRED_SIZE,
                        Short.MAX_VALUE)
                .addComponent(notUsingSetupScriptsLabel)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED, GroupLayout.PREFERRED_SIZE,
                        Short.MAX_VALUE));
        noSetupPanel.setLayout(nonFiltersLayout);


        scriptFilePanel = new FilePathPanel(path);
        scriptFilePanel.addChangeListener(new PresetChangeForwarder(this));

        scriptCommandsPanel = new ScriptEditorPanel(dialog);
        scriptCommandsPanel.addChangeListener(new ScriptChangeForwarder(this));

        // Must match the component placed in the layout below, because showPanel replaces whatever
        // currentPanel refers to.
        currentPanel = noSetupPanel;

        // Extra width is shared by weight 0.5 for the glue and 0.25 each for the button and the
        // combo box, which keeps the controls toward the right.
        JPanel selectionPanel = new JPanel(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.fill = GridBagConstraints.BOTH;
        gbc.weightx = 0.5;
        gbc.gridx = 0;
        gbc.gridy = 0;
        selectionPanel.add(Box.createGlue(), gbc);

        gbc.fill = GridBagConstraints.BOTH;
        gbc.weightx = 0.25;
        gbc.gridx = 1;
        gbc.gridy = 0;
        selectionPanel.add(savePresetButton, gbc);

        gbc.fill = GridBagConstraints.BOTH;
        gbc.weightx = 0.25;
        gbc.gridx = 2;
        gbc.gridy = 0;
        gbc.anchor = GridBagConstraints.LINE_END;
        selectionPanel.add(presetComboBox, gbc);

        layout = new GroupLayout(this);
        layout.setHorizontalGroup(layout.createSequentialGroup().addGroup(
                layout.createParallelGroup().addComponent(toolBar).addComponent(noSetupPanel)
                        .addComponent(selectionPanel, 0, GroupLayout.PREFERRED_SIZE, Short.MAX_VALUE)));
        // The toolbar and the selection row keep their preferred heights, so the input area gets
        // the remaining height.
        layout.setVerticalGroup(layout.createSequentialGroup().addComponent(toolBar)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(noSetupPanel)
                .addComponent(selectionPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE,
                        GroupLayout.PREFERRED_SIZE));
        setLayout(layout);

        // Listeners are bound after every component exists; refresh() runs last, before any
        // subclass field initializers have run.
        bindButtons();
        refresh();
    }

    private void bindButtons() {
        noSetupButton.addActionListener(new NoSetupSelectionListener(this));
        scriptFileButton.addActionListener(new FirstPathListener(this));
        scriptCommandsButton.addActionListener(new SecondPathListener(this));

    }

    /**
     * An unexpected side is logged and gives an empty title instead of failing.
     */
    private String titleFor(DiffSide modelFlavor) {
        switch (modelFlavor) {
        case Base:
            return LocalizedMessages.translateGlobal(MessageKey.titled_border_base_model);
        case Left:
            return LocalizedMessages.translateGlobal(MessageKey.titled_border_left_model);
        case Right:
            return LocalizedMessages.translateGlobal(MessageKey.titled_border_right_model);
        default:
            LOGGER.error("Unexpected model flavor while computing title: " + modelFlavor);
            return "";
        }
    }

    /**
     * Called at the end of the constructor.
     */
    protected abstract void refresh();

    protected abstract void loadModel(DiffSide modelFlavor);

    /**
     * Showing the panel that is already shown skips the layout change but still updates the save
     * button.
     */
    protected void showPanel(InputPanel panel) {
        if (currentPanel != panel) {
            layout.replace(currentPanel, panel);
            currentPanel = panel;
        }
        savePresetButton.setEnabled(panel != noSetupPanel);
    }

    public void addChangeListener(ChangeListener l) {
        changeListeners.add(l);
    }

    /**
     * One event with this panel as its source goes to every listener; while notifications are
     * disabled, nothing is sent.
     */
    public void fireChanged() {
        if (notificationsEnabled) {
            ChangeEvent e = new ChangeEvent(this);
            Iterator it = changeListeners.iterator();
            while (it.hasNext()) {
                ChangeListener l = (ChangeListener) it.next();
                l.stateChanged(e);
            }
        }
    }


}
