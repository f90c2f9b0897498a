/*
 * Three-way merge pass limited to one system. applyDiffs collects matched ours/theirs pairs from
 * the three systems, or from their parents when all three have a defined parent. It then runs a
 * detailed differ on each pair by kind: the system itself, blocks changed on both sides, chart
 * states changed on both sides, and nested content. diffState is inactive during that loop and
 * reactivated after it.
 */
package jaltalio;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class SystemThreeWayDiff extends DiffBase {
	private final SystemElement baseSystem;
	private final SystemElement oursSystem;
	private final SystemElement theirsSystem;

	public SystemThreeWayDiff(SystemElement ours,
			SystemElement base, SystemElement theirs,
			DiffHook oursHook, DiffHook baseHook, DiffHook theirsHook) {
		super(oursHook, baseHook, theirsHook);

		this.baseSystem = base;
		this.oursSystem = ours;
		this.theirsSystem = theirs;
	}

	/**
	 * This is true only when each of the three systems has a defined parent according to
	 * StateflowMergeScripts.
	 */
	public boolean isTrivialMerge() {
		return StateflowMergeScripts.hasDefinedParent(baseSystem)
				&& StateflowMergeScripts.hasDefinedParent(oursSystem)
				&& StateflowMergeScripts.hasDefinedParent(theirsSystem);
	}

	@Override
	public void applyDiffs() {
		ModelElement baseSystem = null;
		ModelElement oursSystem = null;
		ModelElement theirsSystem = null;

		// In the trivial case, pairing starts from the parents, so the systems are compared as
		// children of their parents.
		if (isTrivialMerge()) {
			baseSystem = this.baseSystem.getParent();
			oursSystem = this.oursSystem.getParent();
			theirsSystem = this.theirsSystem.getParent();
		} else {
			baseSystem = this.baseSystem;
			oursSystem = this.oursSystem;
			theirsSystem = this.theirsSystem;
		}

		Set pairs = new HashSet();
		collectPairs(oursSystem, baseSystem, theirsSystem, pairs);

		diffState.setActive(false);

		for (Iterator i = pairs.iterator(); i.hasNext();) {
			AttributeValue pair = (AttributeValue) i.next();

			ModelElement mine = pair.getMine();
			ModelElement their = pair.getTheirs();

			// In the non-trivial case the locals equal the fields, so only the pair containing the
			// system itself gets a full ModelDiffer run.
			if (!isTrivialMerge()
					&& (mine == this.oursSystem || their == theirsSystem)) {
				SystemElement leftSystem = (SystemElement) mine;
				SystemElement rightSystem = (SystemElement) their;

				ModelDiffer diff = new ModelDiffer(leftSystem, rightSystem, diffState);
				diff.run(ProgressMonitor.NONE);
			}

			if (mine instanceof Block && their instanceof Block) {
				Block leftBlock = (Block) mine;
				Block rightBlock = (Block) their;

				if (leftBlock.isChanged() && rightBlock.isChanged()) {
					BlockDiffer diff = new BlockDiffer(leftBlock, rightBlock, diffState);
					diff.run(ProgressMonitor.NONE);
				}
			}

			if (mine instanceof AbstractState && their instanceof AbstractState) {
				// AbstractState pairs are handled through their ChartLink type.
				ChartLink leftState = (ChartLink) mine;
				ChartLink rightState = (ChartLink) their;

				if (leftState.isChanged() && rightState.isChanged()) {
					ChartDataDiffer diff = new ChartDataDiffer(leftState,
							rightState, diffState);

					diff.run(ProgressMonitor.NONE);
				}
			}

			if (mine instanceof GroupedElement && their instanceof GroupedElement) {
				GroupedElement mineGE = (GroupedElement) mine;
				GroupedElement theirGE = (GroupedElement) their;

				// Nested content is diffed only when both sides have some.
				if (mineGE.hasContent() && theirGE.hasContent()) {
					diffNested(mineGE.getContent(),
							theirGE.getContent(), diffState, ProgressMonitor.NONE);
				}
			}
		}

		diffState.setActive(true);
	}
}
