package jaltalio;

import javax.swing.JTree;
import javax.swing.tree.TreeModel;

/**
 * A column of the side-by-side comparison tree. All columns use the same fixed row height so
 * their rows line up.
 */
public class PathTree extends JTree {

	/**
	 * In pixels. Every column must keep this height, or their rows drift apart.
	 */
	static final int ROW_HEIGHT = 20;

	/** A column without a model until the panel sets one. */
	public PathTree() {
		this(null);
	}

	public PathTree(TreeModel model) {
		super(model);
		setRowHeight(ROW_HEIGHT);
	}
}
