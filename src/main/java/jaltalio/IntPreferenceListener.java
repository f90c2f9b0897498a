package jaltalio;

import java.awt.EventQueue;

import com.garravik.product.simmerge.AppUtils;

/**
 * Keeps the divider offset of the frame in sync with the
 * mainDividerLocationFromBottom setting.
 */
class IntPreferenceListener implements ModelListener
{
	final MergeFrame owner;

	IntPreferenceListener(MergeFrame owner)
	{
		this.owner = owner;
	}

	/**
	 * Ignores the given values and re-reads the setting, marshalling the work onto the event
	 * thread.
	 */
	public void onIntChanged(final SettingKey key, final Integer oldValue, final Integer newValue)
	{
		final Runnable runnable = new DividerSyncTask(this);

		// make sure the update runs in the GUI thread
		if (EventQueue.isDispatchThread())
		{
			runnable.run();
		}
		else
		{
			EventQueue.invokeLater(runnable);
		}
	}

	public void syncFromSettings()
	{
		final Integer offset = (Integer)SimDiffSettings.getInstance().mainDividerLocationFromBottom.getValue();
		// Calls setDividerOffset only when the value differs. This avoids setting it again and is
		// null-safe when no offset is stored.
		if (!AppUtils.equalsNullSafe(offset, owner.getDividerOffset()))
		{
			owner.setDividerOffset(offset);
		}
	}

	public void pushToSettings()
	{
		final Integer offset = owner.getDividerOffset();
		SimDiffSettings.getInstance().mainDividerLocationFromBottom.setValue(offset);
	}

	void register()
	{
		// listen for changes in the settings
		final SimDiffSettings settings = SimDiffSettings.getInstance();
		settings.mainDividerLocationFromBottom.addListener(this);

		// store the divider offset when the settings are saved
		settings.addSaveListener(new DividerSaveListener(this));

		// The saved offset is applied later on the event queue, after the current event has
		// finished being handled.
		EventQueue.invokeLater(new DividerRestoreTask(this));
	}

	@Override
	public void valueChanged(SettingKey key, Object oldValue, Object newValue)
	{
		onIntChanged(key, (Integer)oldValue, (Integer)newValue);
	}
}
