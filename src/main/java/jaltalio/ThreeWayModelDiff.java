/*
 * Three-way merge across whole model documents. collectDiffs always pairs the block-diagram roots,
 * and it pairs the chart registries when all three documents have one, or when only base lacks
 * one. applyDiffs dispatches each ours/theirs pair to a differ by kind: systems always, and
 * blocks, chart states and machines only when both sides changed. Nested content is diffed when
 * both sides have it. diffState stays inactive throughout the loop and is reactivated at the end.
 */
package jaltalio;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class ThreeWayModelDiff extends DiffBase {

	private final ModelDocument oursTree;
	private final ModelDocument baseTree;
	private final ModelDocument theirsTree;

	public ThreeWayModelDiff(ModelDocument ourTree,
			ModelDocument baseTree, ModelDocument theirTree,
			DiffHook oursHook, DiffHook baseHook, DiffHook theirsHook) {
		super(oursHook, baseHook, theirsHook);

		this.oursTree = ourTree;
		this.baseTree = baseTree;
		this.theirsTree = theirTree;
	}

	@Override
	public void applyDiffs() {
		Set pairs = new HashSet();

		collectDiffs(oursTree, baseTree, theirsTree, pairs);

		diffState.setActive(false);

		for (Iterator i = pairs.iterator(); i.hasNext();) {
			AttributeValue pair = (AttributeValue) i.next();

			ModelElement mine = pair.getMine();
			ModelElement their = pair.getTheirs();

			// Only mine is tested for a system, so theirs is cast on the assumption that paired
			// elements share a kind.
			if (BlockKinds.isSystem(mine)) {
				SystemElement leftSystem = (SystemElement) mine;
				SystemElement rightSystem = (SystemElement) their;

				ModelDiffer diff = new ModelDiffer(leftSystem,rightSystem,
						diffState);

				diff.run(ProgressMonitor.NONE);
			}

			if (mine instanceof Block && their instanceof Block) {
				Block leftBlock = (Block) mine;
				Block rightBlock = (Block) their;

				if (leftBlock.isChanged() && rightBlock.isChanged()) {
					BlockDiffer diff = new BlockDiffer(leftBlock, rightBlock,
							diffState);

					diff.run(ProgressMonitor.NONE);
				}
			}

			if (mine instanceof AbstractState && their instanceof AbstractState) {
				ChartLink leftState = (ChartLink) mine;
				ChartLink rightState = (ChartLink) their;

				if (leftState.isChanged() && rightState.isChanged()) {
					ChartDataDiffer diff = new ChartDataDiffer(leftState,
							rightState, diffState);

					diff.run(ProgressMonitor.NONE);
				}
			}

			if (mine instanceof MachineState && their instanceof MachineState) {
				MachineState leftMachine = (MachineState) mine;
				MachineState rightMachine = (MachineState) their;

				if (leftMachine.isChanged() && rightMachine.isChanged()) {
					ChartDiffer diff = new ChartDiffer(leftMachine,
							rightMachine, diffState);
					// Non-recursive, so this differ covers only the machine-level data of the
					// pair.
					diff.setRecursive(false);
					diff.run(ProgressMonitor.NONE);
				}
			}

			if (mine instanceof GroupedElement && their instanceof GroupedElement) {
				GroupedElement mineGE = (GroupedElement) mine;
				GroupedElement theirGE = (GroupedElement) their;

				if (mineGE.hasContent() && theirGE.hasContent()) {
					diffNested(mineGE.getContent(),
							theirGE.getContent(), diffState, ProgressMonitor.NONE);
				}
			}
		}

		diffState.setActive(true);
	}

	private void collectDiffs(ModelDocument ours, ModelDocument base,
			ModelDocument theirs, Set pairs) {
		// The block-diagram roots are paired in every case.
		collectPairs(ours.getRoot(), base.getRoot(), theirs.getRoot(), pairs);
		
		ChartRegistry ours_cr = ours.getChartRegistry();
		ChartRegistry base_cr = base.getChartRegistry();
		ChartRegistry their_cr = theirs.getChartRegistry();
		if (ours_cr != null && base_cr != null && their_cr != null) {
			// The registries get a normal three-way pairing only when all three documents have
			// one; if ours or theirs lacks one, no registry pairs are added.
			collectPairs(ours.getChartRegistry(), base.getChartRegistry(), theirs.getChartRegistry(), pairs);
		}
		else if (ours_cr != null && base_cr == null && their_cr != null) {
			// No common ancestor is present; pair the elements directly.
			AttributeValue av = new AttributeValue(ours_cr.rootElement, their_cr.rootElement);
			// Two direct pairs are made, one for the registries' root elements and one for the
			// registries themselves, and each is attached to diffState before being added.
			av.attach(diffState);
			pairs.add(av);

			av = new AttributeValue(ours_cr, their_cr);
			av.attach(diffState);
			pairs.add(av);
		}
	}
}
