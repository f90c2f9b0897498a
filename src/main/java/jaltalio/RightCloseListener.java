/*
 * Clears the manager's right entry when its window closes, so the next comparison builds a new
 * frame.
 */
package jaltalio;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class RightCloseListener extends WindowAdapter
{

	public RightCloseListener()
	{
		super();
	}

	@Override
	public void windowClosing(WindowEvent e)
	{
		ModelViewerManager.rightViewer = null;
	}
}
