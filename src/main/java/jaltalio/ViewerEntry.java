/*
 * Pairs a viewer frame with the model node it shows and the screenshot it was built from, so the
 * manager can tell whether a request targets the same model.
 */
package jaltalio;

import com.garravik.module.util.Pair;

public class ViewerEntry
{
	private ModelViewerFrame viewer = null;
	private ModelElement node = null;
	private Pair screenshot;

	public ViewerEntry(ModelViewerFrame viewer, ModelElement node, Pair screenshot)
	{
		this.viewer = viewer;
		this.node = node;
		this.screenshot = screenshot;
	}

	public ModelViewerFrame getViewer()
	{
		return viewer;
	}

	public ModelElement getNode()
	{
		return node;
	}
	

	public Pair getScreenshot()
	{
		return screenshot;
	}

}
