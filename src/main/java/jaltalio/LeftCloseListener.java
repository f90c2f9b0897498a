/*
 * Clears the manager's left entry when its window closes, so the next comparison builds a new
 * frame.
 */
package jaltalio;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class LeftCloseListener extends WindowAdapter
{

	public LeftCloseListener()
	{
		super();
	}

	@Override
	public void windowClosing(WindowEvent e)
	{
		ModelViewerManager.leftViewer = null;
	}
}
