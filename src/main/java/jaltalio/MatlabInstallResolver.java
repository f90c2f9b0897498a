package jaltalio;

import java.awt.Window;

import javax.swing.JOptionPane;

import com.garravik.product.simmerge.l10n.messages.MessageKey;

/**
 * Resolves an installation of MATLAB to use for a given model version.
 */
public class MatlabInstallResolver
{
    // dialog to parent installer dialogs to
    private final Window owner;
    
    /**
     * Create a new instance with the provided owner.
     * This will be used to display dialogs, if needed.
     * @param owner owner of any dialogs
     */
    public MatlabInstallResolver(Window owner)
    {
        this.owner = owner;
    }
    
    /**
     * Given a version, choose an appropriate installation of MATLAB to use, or return null if none.
     * @param version SimVersion to find compatible install
     * @return compatible MATLAB installation, or <code>null</code> if none
     */
    public MatlabInstall resolveInstall(SimVersion version)
    {
        // see if the default install covers this version; if so, use it
        // (but if the default doesn't cover this version, ask if it's ok)
        MatlabInstallRegistry registry = MatlabInstallRegistry.getInstance();
        // Active means the registry is allowed to prompt for installs. The selected install is
        // honoured only in that case; otherwise the search in findInstall runs straight away.
        if(registry.isMatlabActive())
        {
            MatlabInstall defaultInstall = registry.getSelectedInstall();
            if(defaultInstall != null)
            {
                if(MatlabInstallRegistry.supportsVersion(defaultInstall, version))
                    return defaultInstall;
                else
                {
                    // problem: default doesn't support the requisite version...
                    String title  = LocalizedMessages.translateGlobal(MessageKey.title_dlg_model_version_mismatch);
                    String message = LocalizedMessages.translateGlobal(MessageKey.matlab_default_install_insufficient);
                    message = ErrorDialogs.toHtml(message);
                    // Choosing No (or closing the dialog) returns null without searching. Only Yes
                    // goes on to look for another compatible install.
                    int result = JOptionPane.showConfirmDialog(owner, message, title, JOptionPane.YES_NO_OPTION);
                    if(result == JOptionPane.YES_OPTION)
                        return findInstall(version);
                    else
                        return null;
                }
            }
        }
        
        // otherwise chain into "find install that works"
        return findInstall(version);
    }
    
    // finds a matlab install that can build/open/... the requested version.
    // if none has been installed, prompt for install.
    // if no such install can be found or none is selected installed, return null.
    public MatlabInstall findInstall(SimVersion version)
    {
        // if the current install registry has one, use it;
        // otherwise prompt for it.
        // if it's not present even after prompting, issue an error.
        MatlabInstallRegistry registry = MatlabInstallRegistry.getInstance();
        MatlabInstall install = registry.getFirstInstallForVersion(version);
        // When active, the loop keeps prompting until an install for the version appears or the
        // user declines. A user who keeps accepting but never adds a compatible install is
        // prompted again on each pass.
        if(registry.isMatlabActive())
        {
            // if the selected (or an eligible alternative) is installed, done;
            // otherwise, re-prompt until done.
            while( install == null )
            {
                boolean done = promptForInstall(registry, version);
                if(!done)
                    return null;
                // Re-query after the preferences dialog closes, because the user may have added or
                // selected an install there.
                install = registry.getFirstInstallForVersion(version);
            }
        }
        else
        {
            // User isn't prompted to install, so just find an install (which may be null)
            if(install == null)
            {
                String title = LocalizedMessages.translateGlobal(MessageKey.title_dlg_no_compatible_matlab_possible);
                // Inactive mode never prompts: it reports the missing install once and returns
                // null.
                ErrorDialogs.showError(LocalizedMessages.formatGlobal(MessageKey.msg_dlg_no_compatible_matlab_possible, describeVersion(version)), title, null, false);
            }
        }
        
        return install;
    }
    
    // prompt to install MATLAB.
    // return true if MATLAB may be installed, otherwise false
    private boolean promptForInstall(MatlabInstallRegistry registry, SimVersion version)
    {
        String title, message;
        // Pick the wording: one message when no install is known at all, another when installs
        // exist but none covers this version.
        if(registry.getAllInstalls().isEmpty())
        {
            // no installs are known at all
            title   = LocalizedMessages.translateGlobal(MessageKey.title_dlg_no_known_matlab);
            message = LocalizedMessages.translateGlobal(MessageKey.msg_dlg_no_known_matlab);
            message = ErrorDialogs.toHtml(message);
        }
        else
        {
            title   = LocalizedMessages.translateGlobal(MessageKey.title_dlg_no_compatible_matlab);
            String versionStr = describeVersion(version);
            message = LocalizedMessages.formatGlobal(MessageKey.msg_dlg_no_compatible_matlab, versionStr);
            message = ErrorDialogs.toHtml(message);
        }
        
        // Returns true once the dialog has been shown, even if nothing changed. The caller must
        // re-check the registry itself.
        int result = JOptionPane.showConfirmDialog(owner, message, title, JOptionPane.YES_NO_OPTION);
        if(result != JOptionPane.YES_OPTION)
            return false;
        
        // otherwise, show the preferences dialog
        PreferencesDialog preferences = new PreferencesDialog(owner);
        UiUtils.centerOnOwner(preferences);
        // This relies on a modal preferences dialog, so the caller's re-query happens only after
        // it closes.
        preferences.setVisible(true);
        
        return true;
    }
    
    /**
     * A null version is shown with a localized "unknown" label instead of failing.
     */
    private static String describeVersion(SimVersion version)
    {
        String str;
        if(version == null)
            str = LocalizedMessages.translateGlobal(MessageKey.lbl_simver_unknown);
        else
            str = version.toString();
        return str;
    }
}
