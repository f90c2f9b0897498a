package jaltalio;

import java.io.File;

/**
 * Base of the merge actions on blocks: copying, deleting and updating a block.
 */
public abstract class AbstractBlockAction extends BaseMergeAction {

	/**
	 * Adds no state of its own; all arguments go to BaseMergeAction.
	 */
	public AbstractBlockAction(DiffItem diffItem, File sourceFile, File targetFile, ActionType actionType) {
		super(diffItem, sourceFile, targetFile, actionType);
	}
}
