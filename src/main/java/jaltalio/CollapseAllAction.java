package jaltalio;

import java.awt.Component;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedList;

import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import com.garravik.component.l10n.messages.ComponentMessageKey;

public class CollapseAllAction extends TreeNodeAction
{
	public static final String collapseAllLabel = LocalizedMessages.translateGlobal(ComponentMessageKey.collapse_all);
	public static final ImageIcon collapseAllIcon = IconLoader.getThemedIcon("collapse_all_16.png", "collapse_all_dark_mode_16.png");

	public CollapseAllAction(JTree tree, TreePath... path)
	{
		super(collapseAllLabel, collapseAllIcon, tree, path);
	}

	@Override
	public void execute(JTree tree, Collection paths)
	{
		try
		{
			// The glass pane blocks input during the traversal; the finally block removes it even
			// if a collapse throws.
			UiUtils.setGlassPaneBlocking((Component)tree, true);

			// the root path is never collapsed
			TreePath root = new TreePath(tree.getModel().getRoot());

			// depth-first traversal: paths to visit and paths waiting to be collapsed
			LinkedList<TreePath> paths1 = new LinkedList<TreePath>(paths);
			LinkedList<TreePath> paths2 = new LinkedList<TreePath>();
			TreeModel model = tree.getModel();

			// paths1 is the work stack and paths2 holds expanded ancestors that are waiting. A
			// path is collapsed only when it comes back to the top of paths1 while also at the
			// head of paths2, so children are collapsed before their parents.
			while (paths1.size() > 0)
			{
				// look at next path
				TreePath path = paths1.peekFirst();

				// enqueue all children if this is not leaf
				TreePath[] children = getChildPaths(path, model);

				// if leaf, then move to next path
				if (children.length == 0)
				{
					path = paths1.removeFirst();
				}
				else if (path.equals(paths2.peekFirst()))
				{
					// all children have been visited, so collapse from the bottom up
					if (!root.equals(path))
					{
						// The root is skipped so the tree keeps its first level showing.
						tree.collapsePath(path);
					}
					paths1.removeFirst();
					paths2.removeFirst();
				}
				else
				{
					// visit the children first and collapse this path afterwards
					paths1.addAll(0, Arrays.asList(children));
					paths2.addFirst(path);
				}
			}
		}
		finally
		{
			UiUtils.setGlassPaneBlocking((Component)tree, false);
		}
	}
}
