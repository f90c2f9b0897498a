/*
 * Preference panel that wraps a MatlabPathPanel. load fills it from MatlabInstallManager's
 * installs, and save hands the edited path list and the selected default install back to that
 * manager. reset does nothing, so load comes down to loadOptions. A GeneralOptionsListener built
 * with this panel is attached to the path panel's change events.
 */
package jaltalio;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.Box;
import javax.swing.JPanel;

import com.garravik.product.simmerge.l10n.messages.MessageKey;

/**
 * Preference panel that shows MATLAB paths.
 */
public class GeneralPrefsPanel extends PreferencePanel
{
    private MatlabPathPanel generalOptions;
    
    protected GeneralPrefsPanel()
    {
        super(LocalizedMessages.translateGlobal(MessageKey.prefgroup_matlab_title));

        JPanel panel = getPanel();
        panel.setLayout(new GridBagLayout());
        
        // general options
        generalOptions = new MatlabPathPanel(true);
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        // The path panel gets all extra space in both directions.
        constraints.weighty = 1.0;
        constraints.weightx = 1.0;
        constraints.fill = GridBagConstraints.BOTH;            
        panel.add(generalOptions, constraints); // add MATLAB path panel
        constraints = new GridBagConstraints();
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        constraints.weightx = 1.0;
        constraints.fill = GridBagConstraints.BOTH;            
        // The strut has no vertical weight, so it only adds a fixed 16-pixel gap below the path
        // panel.
        panel.add(Box.createVerticalStrut(16), constraints);
        
        // change hookup
        generalOptions.addChangeListener(new GeneralOptionsListener(this));
    }
    
    @Override
    public double getPriority()
    {
        return 1.0;
    }
    
    private void loadOptions()
    {
        generalOptions.setPaths(MatlabInstallManager.getInstance().getInstalls());
    }
    
    @Override
    public void save()
    {
        // Both calls only update the manager in memory; GeneralPrefsDialog.saveAll is what calls
        // the manager's save.
        MatlabInstallManager.getInstance().setInstalls(generalOptions.getPaths());
        MatlabInstallManager.getInstance().setDefaultInstall(generalOptions.getSelectedInstall());
    }
    
    @Override
    public void load()
    {
        reset();
        loadOptions();
    }
    
    @Override
    public void reset()
    {
        // no-op
    }
}
