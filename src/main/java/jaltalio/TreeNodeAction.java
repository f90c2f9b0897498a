package jaltalio;

import java.awt.event.ActionEvent;
import java.util.Arrays;
import java.util.Collection;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.JTree;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * An action on some nodes of a tree, given as paths when the action is made.
 */
public abstract class TreeNodeAction extends AbstractAction {

	private final JTree tree;
	private final TreePath[] paths;

	protected TreeNodeAction(String name, Icon icon, JTree tree, TreePath... paths) {
		super(name, icon);
		this.tree = tree;
		this.paths = paths;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		execute(tree, paths == null ? null : Arrays.asList(paths));
	}

	/**
	 * Performs the action on the paths of the tree.
	 */
	public abstract void execute(JTree tree, Collection paths);

	/**
	 * The paths of the children of the path's last node, in model order.
	 */
	protected static TreePath[] getChildPaths(TreePath path, TreeModel model) {
		Object parent = path.getLastPathComponent();
		TreePath[] children = new TreePath[model.getChildCount(parent)];
		for (int i = 0; i < children.length; i++) {
			children[i] = path.pathByAddingChild(model.getChild(parent, i));
		}
		return children;
	}
}
