package jaltalio;

import java.util.ArrayList;
import java.util.List;

/**
 * Matches the data of two charts or states: their children without content of their own (data,
 * events, messages) by type and name.
 */
public class ChartDataDiffer extends AbstractChartDiffer {
	private final ModelElement left;
	private final ModelElement right;

	public ChartDataDiffer(ModelElement left, ModelElement right, DiffHook hook) {
		super(hook);
		this.left = left;
		this.right = right;
	}

	@Override
	public AssociationSet diff(ProgressMonitor monitor) {
		monitor.checkCanceled();
		return matchByName(leaves(left), leaves(right), hook);
	}

	/**
	 * Takes only direct children without children of their own. An element without children gives
	 * an empty list.
	 */
	private static List<ModelElement> leaves(ModelElement element) {
		List<ModelElement> leaves = new ArrayList<ModelElement>();
		for (Object child : element.getChildren()) {
			if (!((ModelElement) child).hasChildren()) {
				leaves.add((ModelElement) child);
			}
		}
		return leaves;
	}
}
