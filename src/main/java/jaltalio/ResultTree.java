package jaltalio;

import javax.swing.tree.TreeModel;

/**
 * The rightmost column of the comparison tree, which shows the audit state of each row.
 */
public class ResultTree extends PathTree {

	public ResultTree() {
		super();
	}

	/**
	 * Shows the given model; the no-argument form keeps PathTree's default.
	 */
	public ResultTree(TreeModel model) {
		super(model);
	}
}
