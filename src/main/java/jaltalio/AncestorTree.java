package jaltalio;

import javax.swing.tree.TreeModel;

/**
 * The middle column of the comparison tree, which shows the merge action of each row.
 */
public class AncestorTree extends PathTree {

	public AncestorTree() {
		super();
	}

	/**
	 * Both constructors only pass on to PathTree.
	 */
	public AncestorTree(TreeModel model) {
		super(model);
	}
}
