package jaltalio;

import java.awt.Window;

import com.garravik.product.simmerge.l10n.messages.MessageKey;

/**
 * The preferences dialog. The order of the pages in the array is the order the pages are shown.
 */
public class PreferencesDialog2 extends PreferencesDialog3 {

	public PreferencesDialog2(Window owner) {
        super(owner, Translator.translateGlobal(MessageKey.general_preferences_title));
    }

    @Override
    protected PreferencePanel[] createPages() {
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
     * Both stores are saved after the pages have applied their values. The install list is kept
     * separately from the other settings.
     */
    @Override
    protected void onApply() {
        SimDiffSettings.getInstance().save();
        MatlabInstallManager.getInstance().save();
    }
}
