/*
 * Keeps at most one left and one right model viewer window and fills them with SVG screenshots for
 * the node chosen in a merge frame. showComparison builds the left view, then the right, stores
 * both entries in static fields and shows both windows. The close listeners clear these static
 * entries. showNode reads them to pin the minimaps while the merge frame selects a node, and that
 * frame is the one last passed to showComparison.
 */
package jaltalio;

import com.github.weisj.jsvg.SVGDocument;

import java.awt.GraphicsConfiguration;
import java.awt.Rectangle;
import java.awt.event.WindowAdapter;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;

import com.garravik.module.util.Pair;

public class ModelViewerManager
{
	private static Logger logger = LoggerFactory.getLogger(ModelViewerManager.class);
	private static MergeFrame window = null;

	private static ModelViewerManager instance = null;

	/**
	 * Current entry for each side; the matching close listener sets it back to null.
	 */
	static ViewerEntry leftViewer = null;
	private static WindowAdapter leftCloseListener = new LeftCloseListener();

	static ViewerEntry rightViewer = null;
	private static WindowAdapter rightCloseListener = new RightCloseListener();

	public static ModelViewerManager getInstance()
	{
		if (instance == null)
		{
			instance = new ModelViewerManager();
		}
		return instance;
	}

	public void showComparison(MergeFrame frame, DiffItem currentNode)
	{
		window = frame;
		MergeConfig config = ((PeerReviewSession) window.getDocument()).getSettings();

		ViewerEntry leftView = createViewer(currentNode, TreeFlavor.Target, config, "Left Model");
		// If the left view fails, both open viewers are asked to close, and their close listeners
		// then set the stored entries to null.
		if (leftView == null)
		{
			if (leftViewer != null)
			{
				leftViewer.getViewer().closeViewer();
			}
			if (rightViewer != null)
			{
				rightViewer.getViewer().closeViewer();
			}
			return;
		}

		ViewerEntry rightView = createViewer(currentNode, TreeFlavor.Contributor, config, "Right Model");
		// When the right side fails, the left view may already have been updated, so it is
		// recorded; only the right viewer is closed.
		if (rightView == null)
		{
			leftViewer = leftView;
			if (rightViewer != null)
			{
				rightViewer.getViewer().closeViewer();
			}
			return;
		}

		leftViewer = leftView;
		rightViewer = rightView;

		// The windows are shown only after both sides succeed, and the merge frame is raised last
		// so it ends up in front.
		leftViewer.getViewer().setVisible(true);
		rightViewer.getViewer().setVisible(true);
		window.toFront();
	}

	/**
	 * Returns the entry for one side. It returns null when the flavor is neither side, when no
	 * model node or stored screenshot is found, or when the SVG cannot be parsed or converted.
	 */
	private ViewerEntry createViewer(DiffItem currentNode, TreeFlavor flavor, MergeConfig config, String prefix)
	{
		GraphicsConfiguration graphicsConfiguration = window.getGraphicsConfiguration();
		DefaultWindowLocations defaultWindowLocations = new DefaultWindowLocations(graphicsConfiguration);
		ViewerEntry viewerEntry = null;
		Rectangle windowBounds = null;
		WindowAdapter closeListener = null;
		if (TreeFlavor.Target.equals(flavor))
		{
			viewerEntry = leftViewer;
			windowBounds = SimDiffSettings.getInstance().getTargetWindowPosition(defaultWindowLocations);
			closeListener = leftCloseListener;
		}
		else if (TreeFlavor.Contributor.equals(flavor))
		{
			viewerEntry = rightViewer;
			windowBounds = SimDiffSettings.getInstance().getContribWindowPosition(defaultWindowLocations);
			closeListener = rightCloseListener;
		}
		else
		{
			return null;
		}
		DiffItem top = TreeUtils.findAncestor(currentNode, flavor);
		ModelElement data = TreeUtils.nodeFor(top, flavor);
		if (data == null)
		{
			logger.error(String.format("Aborting display as we could not find an associated node from the [%s] tree: %s", flavor.name(), currentNode));
			return null;
		}

		// Find the currently highlighted node, if any
		ModelElement activeElement = null;

		Map<DiffItem, ModelElement> map = TreeUtils.childrenFor(top, flavor);

		// The active element is the current node if it is a listed child of the top node.
		// Otherwise it is the last child in map order that is an ancestor of the current node, and
		// otherwise null.
		boolean containsNode = false;
		DiffItem lastParent = null;
		for (DiffItem subNode : map.keySet())
		{
			if (subNode == currentNode)
			{
				containsNode = true;
				break;
			}
			if (NodeHierarchy.isAncestor(subNode, currentNode))
			{
				lastParent = subNode;
			}
		}

		if (containsNode)
		{
			activeElement = TreeUtils.nodeFor(currentNode, flavor);
		}
		else if (lastParent != null)
		{
			activeElement = TreeUtils.nodeFor(lastParent, flavor);
		}

		// If the same model is already shown, its stored screenshot is reused, so nothing is
		// parsed again.
		if (viewerEntry != null && viewerEntry.getNode().equals(data))
		{
			// A viewer is already open displaying this particular model
			// Only update the model
			ShapeInfo shapeInfo = ElementShapes.createShapeInfo(activeElement, viewerEntry.getScreenshot());
			viewerEntry.getViewer().updateModel(windowBounds, shapeInfo, mapSubsystems(viewerEntry.getScreenshot(), map));

			return viewerEntry;
		}

		// The stable key selects the stored pair for this side; its second value holds the raw SVG
		// bytes and its first is a String.
		String key = TreeUtils.stableKey(data);

		Pair fileEntry = null;
		if (TreeFlavor.Target.equals(flavor))
		{
			fileEntry = config.getLeftScreenshot(key);
		}
		else if (TreeFlavor.Contributor.equals(flavor))
		{
			fileEntry = config.getRightScreenshot(key);
		}

		if (fileEntry == null)
		{
			logger.error(String.format("Could not locate [%s] raw screenshot file: %s", flavor.name(), key));
			return null;
		}

		Document document = null;
		try
		{
			document = SvgDocumentUtils.parseDocument((byte[]) fileEntry.second);
		}
		catch (SvgParseException e)
		{
			logger.error("An error occured while parsing the SVG document: " + key, e);
			return null;
		}

		Pair entry = SvgDocumentUtils.buildScreenshot((String) fileEntry.first, document);
		ShapeInfo shapeInfo = ElementShapes.createShapeInfo(activeElement, entry);

		Map<DiffItem, ShapeInfo> subsystemShapeInfo = mapSubsystems(entry, map);

		// Shape info is computed from the parsed DOM first; if converting the DOM for rendering
		// fails, the whole view is dropped.
		SVGDocument svgDocument = null;
		try
		{
			svgDocument = SvgDocumentUtils.toSvgDocument(document);			
		}
		catch (Exception e)
		{
			logger.error("An error occured while preparing the SVG document: " + (String) fileEntry.first, e);
			return null;
		}

		final ModelViewerFrame viewer;
		// Only a new frame gets the close listener, so a reused frame never collects a second one.
		if (viewerEntry == null)
		{
			String title = prefix;
			viewer = new ModelViewerFrame(windowBounds, svgDocument, data, shapeInfo, subsystemShapeInfo, title);
			viewer.addWindowListener(closeListener);
		}
		else
		{
			viewer = viewerEntry.getViewer();
			viewer.updateContent(windowBounds, svgDocument, data, shapeInfo, subsystemShapeInfo);
		}

		return new ViewerEntry(viewer, data, entry);
	}

	/**
	 * Children whose shape info is null are left out of the map.
	 */
	private Map<DiffItem, ShapeInfo> mapSubsystems(final Pair entry, Map<DiffItem, ModelElement> map)
	{
		Map<DiffItem, ShapeInfo> subsystemShapeInfo = new HashMap<DiffItem, ShapeInfo>();
		for (DiffItem subNode : map.keySet())
		{
			ShapeInfo subShapeInfo = ElementShapes.createShapeInfo(map.get(subNode), entry);
			if (subShapeInfo != null)
			{
				subsystemShapeInfo.put(subNode, subShapeInfo);
			}
		}
		return subsystemShapeInfo;
	}

	public void refresh(MergeFrame frame, DiffItem node)
	{
		if ((leftViewer != null) || (rightViewer != null))
		{
			showComparison(frame, node);
		}
	}

	public static void showNode(DiffItem node)
	{
		if (node == null)
		{
			return;
		}

		// Pinning lasts only for the selection call; the finally block unpins the minimaps even if
		// the call throws.
		try
		{
			// Inform the viewers that they are being synced, so they should pin
			// their minimaps
			setSyncing(true);

			window.selectElement(node);
		}
		finally
		{
			setSyncing(false);
		}
	}

	private static void setSyncing(boolean isSyncing)
	{
		if (leftViewer != null)
		{
			leftViewer.getViewer().setMinimapPinned(isSyncing);
		}
		if (rightViewer != null)
		{
			rightViewer.getViewer().setMinimapPinned(isSyncing);
		}
	}

	public static void showSelection(DiffItem node)
	{
		// Walks down first children while the owner is a ChartState and shows the first item whose
		// owner is not; a node with no children ends the walk without showing anything.
		if ((node == null) || (node.getChildren().length == 0))
		{
			return;
		}
		DiffItem contentItem = node.getChildren()[0];
		if (contentItem.getElement().getOwner() instanceof ChartState)
		{
			showSelection(contentItem);
		}
		else
		{
			showNode(contentItem);
		}
	}

}
