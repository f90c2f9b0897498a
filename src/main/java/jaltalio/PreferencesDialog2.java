/*
 * Preference dialog that supplies its six pages in array order: theme, comparison metrics, backup,
 * MATLAB, colors and layout. On save, it persists both SimDiffSettings and the MATLAB install
 * list.
 */
package jaltalio;

import java.awt.Window;

import com.garravik.product.simmerge.l10n.messages.MessageKey;

public class PreferencesDialog2 extends PreferencesDialogBase {

	public PreferencesDialog2(Window owner) {
        super(owner, LocalizedMessages.translateGlobal(MessageKey.general_preferences_title));
    }

    @Override
    protected PreferencePanel[] createPanels() {
        MatlabPrefsPanel c = new MatlabPrefsPanel();
        return new PreferencePanel[] {
            new ThemePreferencePanel(),
            new ComparisonMetricsPanel(),
            new BackupPrefsPanel(),
            c,
            new ColorsPrefsPanel(owner),
            new LayoutPrefsPanel(owner)
        };
    }

    /**
     * The install list that MatlabPrefsPanel applies lives in MatlabInstallManager, so it is saved
     * separately from SimDiffSettings.
     */
    @Override
    protected void saveAll() {
        SimDiffSettings.getInstance().save();
        MatlabInstallManager.getInstance().save();
    }
}
