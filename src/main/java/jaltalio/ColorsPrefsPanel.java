/*
 * Preference page for the background colors of added, deleted and changed blocks, with a sample
 * diagram tinted in the chosen colors. The constructor builds the three color pickers, wires one
 * shared ColorChangeListener to all of them and draws the first sample. load and loadDefaults fill
 * the pickers from the stored or default color names in SimDiffSettings. apply writes each picker
 * whose name differs from the stored one to three places: the setting, HighlightColors and
 * ColorScheme. If anything changed, it then redraws highlighting in an owning MergeFrame.
 */
package jaltalio;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.Window;
import java.util.List;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;

import com.garravik.product.simmerge.l10n.messages.MessageKey;

public class ColorsPrefsPanel extends PreferencePanel {

    /**
     * Picker for added blocks. It and the two pickers below are assigned in
     * createColorPickersPanel, not at declaration, so they are null until the constructor has
     * called that method.
     */
    private ColorPickerButton addColorPicker;

    private ColorPickerButton deletedColorPicker;

    private ColorPickerButton changedColorPicker;

    /**
     * Owner window; apply redraws highlighting only when it is a MergeFrame.
     */
    private final Window window;

    /**
     * Shows the composite sample icon. refreshSampleIcon replaces its icon, and createSamplePanel
     * places it above the caption.
     */
    private final JLabel sampleLabel = new JLabel();

    public ColorsPrefsPanel(Window window) {
        super(LocalizedMessages.translateGlobal(MessageKey.prefgroup_colors_title));
        this.window = window;

        getContentPanel().setLayout(new GridBagLayout());

        // This must run before the listener registration and refreshSampleIcon below, because it
        // assigns the three picker fields they use.
        JPanel c = createColorPickersPanel();
        JPanel p = createSamplePanel();

        // The picker grid keeps its natural width at the line start. The sample panel ends the
        // row, takes the spare width (weightx 1.0) and is centered in it.
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.anchor = GridBagConstraints.LINE_START;
        getContentPanel().add(c, gbc);

        gbc = new GridBagConstraints();
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 1.0;
        gbc.anchor = GridBagConstraints.CENTER;
        getContentPanel().add(p, gbc);

        // One listener instance serves all three pickers. The first sample is drawn right after,
        // so the label has an icon before any picker changes.
        ColorChangeListener fcl = new ColorChangeListener(this);
        addColorPicker.addItemListener(fcl);
        deletedColorPicker.addItemListener(fcl);
        changedColorPicker.addItemListener(fcl);
        refreshSampleIcon();
    }

    /**
     * Stacks the sample image over its caption. Each takes a whole row, and only the image row has
     * weighty, so extra height goes to the image.
     */
    private JPanel createSamplePanel() {
        JPanel p = new JPanel();
        p.setLayout(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        gbc.anchor = GridBagConstraints.CENTER;
        p.add(sampleLabel, gbc);

        gbc = new GridBagConstraints();
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 1.0;
        gbc.anchor = GridBagConstraints.CENTER;
        p.add(new JLabel(LocalizedMessages.translateGlobal(MessageKey.prefgroup_colors_sample_diagram)), gbc);
        return p;
    }

    /**
     * Rebuilds the whole sample from the pickers' current colors. Each of the three overlay images
     * is reloaded and tinted again, then combined with the themed base image (light or dark
     * variant) into one IconList: base first, then added, deleted and changed. The pickers must
     * already exist, so this can only run after createColorPickersPanel.
     */
    final void refreshSampleIcon() {
        ImageIcon added = loadSampleIcon("custom_colors_sample_added.png", addColorPicker.getSelectedColor().toColor());
        ImageIcon deleted = loadSampleIcon("custom_colors_sample_deleted.png", deletedColorPicker.getSelectedColor().toColor());
        ImageIcon changed = loadSampleIcon("custom_colors_sample_changed.png", changedColorPicker.getSelectedColor().toColor());
        sampleLabel.setIcon(
                new IconList(new Icon[] {
                        IconLoader.loadThemed("custom_colors_sample.png", "custom_colors_sample_dark_mode.png"),
                        added,
                        deleted,
                        changed})
                );
    }

    /**
     * Loads the resource and runs its image source through UiUtils.tintImage with the given color.
     * The default Toolkit turns the result into a fresh image. The resource is loaded again on
     * every call, so repeated refreshes never tint an already tinted image.
     */
    private ImageIcon loadSampleIcon(String iconResource, Color color) {
        ImageIcon icon = UiUtils.loadImageIcon(iconResource);
        return new ImageIcon(Toolkit.getDefaultToolkit().createImage(UiUtils.tintImage(icon.getImage().getSource(), color)));
    }

    /**
     * Builds a two-column grid: labels in column 0, and each picker ending its row with REMAINDER.
     * Rows after the first set gridx and gridy explicitly. Insets leave 5 px to the right of each
     * label and 5 px below the first two rows; the last row has no bottom gap.
     */
    private JPanel createColorPickersPanel() {
        JPanel c = new JPanel();
        c.setLayout(new GridBagLayout());
        JLabel addedLabel = new JLabel(LocalizedMessages.translateGlobal(MessageKey.prefgroup_colors_added_element));
        JLabel deletedLabel = new JLabel(LocalizedMessages.translateGlobal(MessageKey.prefgroup_colors_deleted_element));
        JLabel changedLabel = new JLabel(LocalizedMessages.translateGlobal(MessageKey.prefgroup_colors_changed_element));
        addColorPicker = new ColorPickerButton();
        deletedColorPicker = new ColorPickerButton();
        changedColorPicker = new ColorPickerButton();

        addColorPicker.setToolTipText(LocalizedMessages.translateGlobal(MessageKey.tooltip_pref_colors_additions));
        deletedColorPicker.setToolTipText(LocalizedMessages.translateGlobal(MessageKey.tooltip_pref_colors_deletions));
        changedColorPicker.setToolTipText(LocalizedMessages.translateGlobal(MessageKey.tooltip_pref_colors_changes));

        GridBagConstraints gbc = new GridBagConstraints();
        gbc.insets = new Insets(0,0,5,5);
        gbc.anchor = GridBagConstraints.LINE_START;
        c.add(addedLabel, gbc);
        gbc = new GridBagConstraints();
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 1.0;
        gbc.anchor = GridBagConstraints.BASELINE_LEADING;
        gbc.insets = new Insets(0,0,5,0);
        c.add(addColorPicker, gbc);

        gbc = new GridBagConstraints();
        gbc.anchor = GridBagConstraints.BASELINE_LEADING;
        gbc.insets = new Insets(0,0,5,5);
        gbc.gridx = 0;
        gbc.gridy = 1;
        c.add(deletedLabel, gbc);
        gbc = new GridBagConstraints();
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 1.0;
        gbc.anchor = GridBagConstraints.BASELINE_LEADING;
        gbc.insets = new Insets(0,0,5,0);
        c.add(deletedColorPicker, gbc);

        gbc = new GridBagConstraints();
        gbc.anchor = GridBagConstraints.BASELINE_LEADING;
        gbc.insets = new Insets(0,0,0,5);
        gbc.gridx = 0;
        gbc.gridy = 2;
        c.add(changedLabel, gbc);
        gbc = new GridBagConstraints();
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 1.0;
        gbc.anchor = GridBagConstraints.BASELINE_LEADING;
        c.add(changedColorPicker, gbc);
        return c;
    }

    @Override
    public void apply() {
        SimDiffSettings settings = SimDiffSettings.getInstance();
        HighlightColors hc = HighlightColors.getInstance();
        ColorScheme cs = ColorScheme.getInstance();
        boolean changed = false;
        // Each color is compared by name with the stored setting and written only when it differs.
        // With unchanged pickers, apply leaves settings, HighlightColors and ColorScheme
        // untouched, and changed stays false. Example: if all three names match, none of the three
        // blocks runs and no redraw happens.
        if (!((String) settings.blockAddedBGColor.getValue()).equals(addColorPicker.getSelectedColor().name())) {
            changed = true;
            String name = addColorPicker.getSelectedColor().name();
            settings.blockAddedBGColor.setValue(name);
            // Added maps to the primary highlight color, deleted to the secondary and changed to
            // the tertiary.
            hc.setPrimaryColor(LegendColor.fromName(name));
            cs.setAddedColor(name);
        }
        if (!((String) settings.blockDeletedBGColor.getValue()).equals(deletedColorPicker.getSelectedColor().name())) {
            changed = true;
            String name = deletedColorPicker.getSelectedColor().name();
            settings.blockDeletedBGColor.setValue(name);
            hc.setSecondaryColor(LegendColor.fromName(name));
            cs.setDeletedColor(name);
        }
        if (!((String) settings.blockChangedBGColor.getValue()).equals(changedColorPicker.getSelectedColor().name())) {
            changed = true;
            String name = changedColorPicker.getSelectedColor().name();
            settings.blockChangedBGColor.setValue(name);
            hc.setTertiaryColor(LegendColor.fromName(name));
            cs.setChangedColor(name);
        }
        // The redraw needs a MergeFrame owner and at least one changed color. The merge is
        // finished first. Then, if the document is loaded, old highlight colors are cleared, and
        // models are highlighted again only when colorHiliteModels is on.
        if (changed && window instanceof MergeFrame) {
            MergeFrame frame = (MergeFrame) window;
            frame.finishMerge((List) null);
            if (frame.getDocument().isLoaded()) {
                HiliteChangesAction action = frame.getHighlighter();
                action.clearHiliteColors();
                if ((boolean)settings.colorHiliteModels.getValue()) {
                    action.highlightModels(true);
                }
            }
        }
    }

    @Override
    public void load() {
        // Defaults are set first, then each picker is set again from its stored value, so the
        // stored names are what the pickers end up showing.
        loadDefaults();
        String name = (String) SimDiffSettings.getInstance().blockAddedBGColor.getValue();
        LegendColor color = LegendColor.fromName(name);
        addColorPicker.setSelectedColor(color);

        name = (String) SimDiffSettings.getInstance().blockDeletedBGColor.getValue();
        color = LegendColor.fromName(name);
        deletedColorPicker.setSelectedColor(color);

        name = (String) SimDiffSettings.getInstance().blockChangedBGColor.getValue();
        color = LegendColor.fromName(name);
        changedColorPicker.setSelectedColor(color);
    }

    @Override
    public void loadDefaults() {
        // Uses getDefaultValue, not getValue, so only the pickers change; the stored settings stay
        // as they are until apply.
        String name = (String) SimDiffSettings.getInstance().blockAddedBGColor.getDefaultValue();
        LegendColor color = LegendColor.fromName(name);
        addColorPicker.setSelectedColor(color);

        name = (String) SimDiffSettings.getInstance().blockDeletedBGColor.getDefaultValue();
        color = LegendColor.fromName(name);
        deletedColorPicker.setSelectedColor(color);

        name = (String) SimDiffSettings.getInstance().blockChangedBGColor.getDefaultValue();
        color = LegendColor.fromName(name);
        changedColorPicker.setSelectedColor(color);
    }
}
