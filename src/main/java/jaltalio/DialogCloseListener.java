/*
 * When the legend dialog closes, stores its last location and marks it hidden in the settings, so
 * a later register call on DialogVisibilityController does not show it again.
 */
package jaltalio;

import java.awt.Point;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class DialogCloseListener extends WindowAdapter
{
	final DialogVisibilityController owner;

	DialogCloseListener(DialogVisibilityController owner)
	{
		super();
		this.owner = owner;
	}

	@Override
	public void windowClosed(WindowEvent e)
	{
		final Point location = owner.dialog.getLocation();
		SimDiffSettings.getInstance().legendWindowPosition.setValue(location);
		SimDiffSettings.getInstance().legendWindowVisible.setValue(false);
	}
}
