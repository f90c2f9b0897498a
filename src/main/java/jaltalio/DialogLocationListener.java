/*
 * Before the settings are saved, copies the legend dialog's current location into the legend
 * window position setting, whether the dialog is open or not.
 */
package jaltalio;

import java.awt.Point;

class DialogLocationListener extends SettingsAdapter
{
	final DialogVisibilityController owner;

	DialogLocationListener(DialogVisibilityController owner)
	{
		super();
		this.owner = owner;
	}

	@Override
	public void beforeSave(SettingsEvent event)
	{
		final Point location = owner.dialog.getLocation();
		SimDiffSettings.getInstance().legendWindowPosition.setValue(location);
	}
}
