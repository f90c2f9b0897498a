package jaltalio;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the differs of Stateflow charts: besides pairs of chart objects it matches the
 * transitions between them.
 */
public abstract class AbstractChartDiffer extends AbstractDiffer {

	protected AbstractChartDiffer(DiffHook hook) {
		super(hook);
	}

	/**
	 * Matches the unmatched transitions inside every associated pair whose ends are matched to
	 * each other, and returns the new associations.
	 */
	protected AssociationSet diffLines(AssociationSet associations, ProgressMonitor monitor) {
		AssociationSet result = new AssociationSet();
		for (Association association : associations.asList()) {
			monitor.checkCanceled();
			// Only right transitions that are still unmatched are candidates, and each one taken
			// is removed, so it joins at most one pair.
			List<ChartNode> rights = new ArrayList<ChartNode>();
			for (Object child : association.getRight().getChildren()) {
				if (child instanceof ChartNode && !hook.isChecked((ChartNode) child, DiffContext.RIGHT)) {
					rights.add((ChartNode) child);
				}
			}
			for (Object child : association.getLeft().getChildren()) {
				if (!(child instanceof ChartNode) || hook.isChecked((ChartNode) child, DiffContext.LEFT)) {
					continue;
				}
				ChartNode left = (ChartNode) child;
				for (ChartNode right : rights) {
					// Both ends must correspond. The first such candidate wins, so the order of
					// the children decides ties.
					if (hook.same(left.getSource(), right.getSource()) && hook.same(left.getDestination(), right.getDestination())) {
						Association line = new Association(left, right, 1f);
						line.apply(hook);
						result.add(line);
						rights.remove(right);
						break;
					}
				}
			}
		}
		return result;
	}
}
