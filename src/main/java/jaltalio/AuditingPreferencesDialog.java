/*
 * Preferences dialog that shows the auditing rules panel first and the audit tags panel second.
 * saveAll persists both the AuditTags singleton, to its default location, and the SimDiffSettings
 * singleton.
 */
package jaltalio;

import java.awt.Window;
import java.util.Collection;

import com.garravik.product.simmerge.l10n.messages.MessageKey;

public class AuditingPreferencesDialog extends PreferencesDialogBase
{

    private AuditTagsPanel tagsPanel;
    private AuditingRulesPanel rulesPanel;

    public AuditingPreferencesDialog(Window owner)
    {
        super(owner, LocalizedMessages.translateGlobal(MessageKey.auditing_preferences_title));
    }

    @Override
    protected PreferencePanel[] createPanels()
    {
        // tagsPanel is assigned only here, so setTags works only after createPanels has run;
        // before that the field is null.
        tagsPanel = new AuditTagsPanel();
        rulesPanel = new AuditingRulesPanel();
        return new PreferencePanel[] { rulesPanel, tagsPanel };
    }

    @Override
    protected void saveAll()
    {
        AuditTags.getInstance().saveToDefault();
        SimDiffSettings.getInstance().save();
    }
    
    public void setTags(Collection<Tag> tags)
    {
        tagsPanel.setTags(tags);
    }

}
