package jaltalio;

import javax.swing.tree.TreeModel;

/**
 * The leftmost column of the comparison tree, which shows the difference numbers.
 */
public class OutputTree extends PathTree {

	/**
	 * Same as PathTree: fixed row height, and no model until one is set.
	 */
	public OutputTree() {
		super();
	}

	public OutputTree(TreeModel model) {
		super(model);
	}
}
