/*
 * Shows the legend dialog and brings it to the front with focus. The position from settings is
 * applied only while the dialog is hidden, so an open dialog stays where it was moved.
 */
package jaltalio;

import java.awt.Point;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ShowDialogAction extends AbstractAction
{

	final DialogVisibilityController owner;

	ShowDialogAction(DialogVisibilityController owner)
	{
		super();
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		if (!owner.dialog.isVisible())
		{
			owner.restorePosition((Point)SimDiffSettings.getInstance().legendWindowPosition.getValue());
		}

		// bring dialog to front on subsequent usage
		owner.dialog.setVisible(true);
		owner.dialog.toFront();
		owner.dialog.requestFocus();
	}
}
