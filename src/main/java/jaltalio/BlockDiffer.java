package jaltalio;

import java.util.ArrayList;
import java.util.List;

/**
 * Compares the contents of two matched blocks: their ports, the systems of subsystem blocks and
 * the charts of chart blocks.
 */
public class BlockDiffer extends AbstractDiffer {
	private final Block left;
	private final Block right;

	/** Decides which ports and port blocks of the two blocks correspond. */
	final PortComparator comparator = new PortComparator();

	public BlockDiffer(Block left, Block right, DiffHook hook) {
		super(hook);
		this.left = left;
		this.right = right;
	}

	/**
	 * Associates the two blocks themselves.
	 */
	public Association matchPair(Block block1, Block block2, ProgressMonitor monitor) {
		return diffPair(block1, block2, monitor);
	}

	/**
	 * Matches everything the two blocks contain.
	 */
	public AssociationSet matchAll(ProgressMonitor monitor) {
		return diff(monitor);
	}

	@Override
	public AssociationSet diff(ProgressMonitor monitor) {
		AssociationSet result = new AssociationSet();
		// Ports first, then systems, then charts. A system or chart present on one side only is
		// not compared here.
		result.addAll(diffPorts(monitor));
		SystemElement system1 = left.getSystem();
		SystemElement system2 = right.getSystem();
		if (system1 != null && system2 != null) {
			result.addAll(new ModelDiffer(system1, system2, hook).diff(monitor));
		}
		ChartState chart1 = left.getChart();
		ChartState chart2 = right.getChart();
		if (chart1 != null && chart2 != null) {
			result.addAll(new ChartDiffer2(chart1, chart2, hook).diff(monitor));
		}
		return result;
	}

	/**
	 * Pairs the named ports of the two blocks that the port rules say correspond.
	 */
	private AssociationSet diffPorts(ProgressMonitor monitor) {
		AssociationSet result = new AssociationSet();
		BlockAttributeComparator ports = new BlockAttributeComparator(this);
		// Right candidates are gathered once, skipping those the hook has already checked on the
		// right.
		List<ModelElement> rights = new ArrayList<ModelElement>();
		for (Object child : right.getChildren()) {
			if (child instanceof NamedElement && !hook.isChecked((ModelElement) child, DiffContext.RIGHT)) {
				rights.add((ModelElement) child);
			}
		}
		for (Object child : left.getChildren()) {
			monitor.checkCanceled();
			if (!(child instanceof NamedElement) || hook.isChecked((ModelElement) child, DiffContext.LEFT)) {
				continue;
			}
			for (ModelElement candidate : rights) {
				float score = ports.compare((ModelElement) child, candidate);
				// Only a full score pairs. The first such candidate wins, so the outcome follows
				// the order of the left children.
				if (score >= 1f) {
					Association association = new Association((ModelElement) child, candidate, score);
					// The pair is recorded in the hook as well as returned.
					association.apply(hook);
					result.add(association);
					// Removing and then breaking at once keeps the loop from stepping on after the
					// list changed. Each right port pairs at most once.
					rights.remove(candidate);
					break;
				}
			}
		}
		return result;
	}

	/**
	 * Port rules that depend on what the compared blocks contain.
	 */
	final class PortComparator extends AbstractSimilarityComparator {

		/**
		 * Tells whether two port blocks inside the compared subsystems are matched; two missing
		 * port blocks also correspond.
		 */
		boolean matchStateflow(Block block1, Block block2) {
			return hook.sameBlock(block1, block2);
		}
	}
}
