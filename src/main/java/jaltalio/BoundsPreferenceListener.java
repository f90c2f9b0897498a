package jaltalio;

import java.awt.EventQueue;
import java.awt.GraphicsConfiguration;
import java.awt.Rectangle;

/**
 * Listens for changes to the documentWindowPosition setting.  If it changes,
 * then update the bounds of the window to match the preference.
 */
class BoundsPreferenceListener implements ModelListener
{
	DefaultWindowLocations screenHelper;

	final MergeFrame owner;

	BoundsPreferenceListener(MergeFrame owner)
	{
		this.owner = owner;
	}

	/**
	 * Only the new value is used; a null value means the default bounds are applied.
	 */
	public void onBoundsChanged(SettingKey key, Rectangle oldValue, Rectangle newValue)
	{
		applyBounds(newValue);
	}

	/**
	 * Register listener for preference and bounds.
	 */
	void register()
	{
		// listen for changes in the settings
		final SimDiffSettings settings = SimDiffSettings.getInstance();
		settings.documentWindowPosition.addListener(this);

		// store the current bounds when the settings are saved
		settings.addSaveListener(new DialogBoundsListener(this));

		// apply the initial bounds on the event thread
		EventQueue.invokeLater(new BoundsRestoreTask(this));
	}

	/**
	 * Sets the bounds for this frame.  If null, then set to default.
	 * @param bounds
	 */
	void applyBounds(Rectangle bounds)
	{
		// restore last position of window, or set default
		if (bounds == null)
		{
			bounds = defaultBounds();
		}

		owner.setBounds(bounds);
	}

	/**
	 * Returns the default bounds for the screen of the frame, or null if
	 * the screen is not known yet.
	 * @return
	 */
	Rectangle defaultBounds()
	{
		Rectangle bounds = null;

		// if we already have the screen helper, return default again
		if (screenHelper != null)
		{
			return screenHelper.getDefaultBounds();
		}

		final GraphicsConfiguration screen = owner.getGraphicsConfiguration();
		if (screen != null)
		{
			// create screen helper
			screenHelper = new DefaultWindowLocations(screen);
			bounds = screenHelper.getDefaultBounds();
		}

		return bounds;
	}

	@Override
	public void valueChanged(SettingKey key, Object oldValue, Object newValue)
	{
		onBoundsChanged(key, (Rectangle)oldValue, (Rectangle)newValue);
	}
}
