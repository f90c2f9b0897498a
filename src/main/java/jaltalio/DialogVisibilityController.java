package jaltalio;

import java.awt.Dialog;
import java.awt.Point;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.WindowAdapter;

import javax.swing.Action;

/**
 * Controls the visibility and position of the legend dialog.
 */
class DialogVisibilityController implements ComponentListener
{
	/**
	 * The legend dialog is modeless and owned by the frame.
	 */
	final LegendDialog dialog;

	ModelListener positionHandler;
	ModelListener visibilityHandler;

	final WindowAdapter windowListener;

	final Action toggleAction;

	final MergeFrame owner;

	/**
	 * Creates the dialog but does not perform any further initialization. Passes in the owner frame so events can
	 * be dispatched.
	 *
	 * @param frame The frame that owns this dialog.
	 */
	DialogVisibilityController(MergeFrame frame)
	{
		this.owner = frame;
		// MODELESS lets the user keep working in the frame while the legend is open.
		this.dialog = new LegendDialog(this.owner, Dialog.ModalityType.MODELESS);

		// setup all the event handlers
		positionHandler = new LegendPositionListener(this);
		visibilityHandler = new LegendColorListener(this);
		windowListener = new DialogCloseListener(this);
		toggleAction = new ShowDialogAction(this);
	}

	@Override
	public void componentMoved(ComponentEvent e)
	{
	}

	@Override
	public void componentResized(ComponentEvent e)
	{
	}

	/**
	 * Every time the dialog becomes visible, its position is restored and the visible preference
	 * is set to true. This keeps the setting in step even when the dialog is shown by some other
	 * route.
	 */
	@Override
	public void componentShown(ComponentEvent e)
	{
		final Point position = (Point)SimDiffSettings.getInstance().legendWindowPosition.getValue();
		restorePosition(position);

		// update the preference just in case
		SimDiffSettings.getInstance().legendWindowVisible.setValue(true);
	}

	@Override
	public void componentHidden(ComponentEvent e)
	{
	}

	/**
	 * Registers the listeners and shows the dialog if it was visible before.
	 */
	void register()
	{
		// set the listeners before exposing
		dialog.addComponentListener(this);
		dialog.addWindowListener(windowListener);
		SimDiffSettings.getInstance().legendWindowPosition.addListener(positionHandler);
		SimDiffSettings.getInstance().blockAddedBGColor.addListener(visibilityHandler);
		SimDiffSettings.getInstance().blockDeletedBGColor.addListener(visibilityHandler);
		SimDiffSettings.getInstance().blockChangedBGColor.addListener(visibilityHandler);

		// store the dialog location when the settings are saved
		SimDiffSettings.getInstance().addSaveListener(new DialogLocationListener(this));

		// Shows the dialog only when the saved flag is TRUE. A null value here would throw during
		// unboxing.
		if ((Boolean)SimDiffSettings.getInstance().legendWindowVisible.getValue() == true)
		{
			dialog.setVisible(true);
		}
	}

	void restorePosition(final Point position)
	{
		// restore position of dialog, or set to default if not previously set
		if (position == null)
		{
			UiUtils.centerOnOwner(dialog);
		}
		else
		{
			dialog.setLocation(position);
		}
	}

	/**
	 * Refreshes the color icons of the dialog for the given setting.
	 *
	 * @param settingKey
	 */
	void attachPanel(SettingKey settingKey)
	{
		dialog.refreshColorIcons((LastDirectoryProperty) settingKey);
	}
}
