/*
 * Window that shows an SVG screenshot of a model in a canvas that fills the frame. updateContent
 * builds a new canvas and content pane. updateModel keeps the canvas, only moves the frame and
 * updates the shapes, and passes the current minimap pin flag. The frame starts hidden and is
 * disposed when closed.
 */
package jaltalio;

import com.github.weisj.jsvg.SVGDocument;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.WindowEvent;
import java.util.Map;

import javax.swing.JFrame;
import javax.swing.JPanel;

import com.garravik.product.simmerge.l10n.messages.MessageKey;

public class ModelViewerFrame extends JFrame
{
	private SvgViewer canvas;
	private boolean pinMinimap = false;

	public ModelViewerFrame(Rectangle bounds, SVGDocument content, ModelElement data, ShapeInfo shapeInfo, Map<DiffItem, ShapeInfo> subsystemInfo, String prefix)
	{
		// initialize the frame
		setVisible(false);
		setTitle(LocalizedMessages.formatGlobal(MessageKey.offline_models_viewer_title, prefix));
		setIconImages(IconLoader.getIconImages());

		// populate the viewer
		updateContent(bounds, content, data, shapeInfo, subsystemInfo);

		// the default close operation should be to dispose
		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
	}

	/**
	 * Each call replaces both the canvas and the content pane, so any state held by the previous
	 * canvas is dropped.
	 */
	public void updateContent(Rectangle bounds, SVGDocument content, ModelElement data, ShapeInfo shapeInfo, Map<DiffItem, ShapeInfo> subsystemInfo)
	{
		// build the viewer
		boolean isVisualizable = isVisualizable(data);
		canvas = new SvgViewer(content, shapeInfo, subsystemInfo, isVisualizable);

		// add contents to the frame
		JPanel panel = new JPanel(new GridBagLayout());
		

		GridBagConstraints gc = new GridBagConstraints();

		// The canvas fills the single grid cell in both directions, with five pixels of space
		// above and below.
		gc.gridx = 0;
		gc.anchor = GridBagConstraints.CENTER;
		gc.fill = GridBagConstraints.BOTH;
		gc.weightx = 1;
		gc.weighty = 1;
		gc.insets = new Insets(5, 0, 5, 0);
		gc.gridy = 0;
		panel.add(canvas, gc);
		
		setContentPane(panel);

		setBounds(bounds);
	}

	/**
	 * Only grouped elements that are neither Simulink-based states nor Simulink functions count as
	 * visualizable.
	 */
	private boolean isVisualizable(ModelElement data)
	{
		if (data instanceof GroupedElement)
		{
			return !(data instanceof SimulinkBasedState || data instanceof SimulinkFunctionState);
		}
		return false;
	}

	public void updateModel(Rectangle bounds, ShapeInfo shapeInfo, Map<DiffItem, ShapeInfo> subsystemInfo)
	{
		setBounds(bounds);
		canvas.update(shapeInfo, subsystemInfo, pinMinimap);
	}

	public void closeViewer()
	{
		// Posting a closing event rather than disposing directly lets window listeners, such as
		// the close listeners, run before the dispose-on-close default is applied.
		dispatchEvent(new WindowEvent(this, WindowEvent.WINDOW_CLOSING));
	}

	public void setMinimapPinned(boolean pin)
	{
		pinMinimap = pin;
	}

}
