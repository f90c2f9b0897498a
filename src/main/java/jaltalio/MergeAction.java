package jaltalio;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * One merge step on the target model, with dependency links and an execution result.
 */
public interface MergeAction {

	public void execute(HashMap idTable, MatlabConnection2 matlab,
			ExecutionMode mode);

	public ExecutionResult getResult();
	
	public String getName();

	public boolean isUndoable();

	public ActionType getType();

	public DiffItem getModel();

	boolean isComposite();

	boolean isSelected();

	public boolean isFaulted();

	public void addDependency(MergeAction mergeAction);

	public ArrayList getDependencies();

	public Set getDependents();

	/**
	 * idTable holds actions already visited, so shared or cyclic dependencies are walked once.
	 */
	public void collectDependencies(ArrayList actions, HashSet idTable);

	public ArrayList getExecutableActions();

	/** True for an action that adds an element to the target. */
	public boolean isAddition();

	/** True for an action that removes an element from the target. */
	public boolean isDeletion();

	/** The diff item of this action, as getModel. */
	public DiffItem getItem();

	public DiffItem getDiffItem();

}
