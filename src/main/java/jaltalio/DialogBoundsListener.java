/*
 * Before the settings are saved, copies the frame's current bounds, reached through the owning
 * BoundsPreferenceListener, into the document window position setting.
 */
package jaltalio;

class DialogBoundsListener extends SettingsAdapter
{
	final BoundsPreferenceListener owner;

	DialogBoundsListener(BoundsPreferenceListener owner)
	{
		super();
		this.owner = owner;
	}

	@Override
	public void beforeSave(SettingsEvent event)
	{
		SimDiffSettings.getInstance().setDocumentWindowPosition(owner.owner.getBounds());
	}
}
