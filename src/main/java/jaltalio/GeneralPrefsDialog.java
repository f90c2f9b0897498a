package jaltalio;

import java.awt.Window;

import com.garravik.product.simmerge.l10n.messages.MessageKey;

/**
 * Dialog for SimDiff's general preferences.
 */
public class GeneralPrefsDialog extends PreferencesDialogBase
{

    /**
     * Create a new dialog with a given owner.
     * @param owner owner window
     */
    public GeneralPrefsDialog(Window owner)
    {
        super(owner, LocalizedMessages.translateGlobal(MessageKey.general_preferences_title));
    }
    
    @Override
    protected void setup()
    {
        // Only delegates to the base setup.
        super.setup();
    }
    
    @Override
    protected PreferencePanel[] createPanels()
    {
        // A single MATLAB panel. saveAll persists both the settings and the install manager.
        GeneralPrefsPanel matlabPanel = new GeneralPrefsPanel();
        return new PreferencePanel[] { matlabPanel };
    }

    @Override
    protected void saveAll() {
        SimDiffSettings.getInstance().save();
        MatlabInstallManager.getInstance().save();
    }
}
