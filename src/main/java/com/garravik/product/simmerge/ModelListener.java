package com.garravik.product.simmerge;

/**
 * The mode of a session: what it does with the models ({@link #kind}) and whether it compares two
 * models or two models against a base ({@link #type}). The query methods are all derived from
 * these two values.
 */
public class ModelListener {
	public final OperationMode kind;
	public final MergeContext type;

	public ModelListener(OperationMode kind, MergeContext type) {
		this.kind = kind;
		this.type = type;
	}

	/** True when the session merges into the target model. */
	public boolean isMerge() {
		// Only MERGE counts, so every query below treats LOAD like COMPARISON.
		return kind == OperationMode.MERGE;
	}

	/** True when the session has a base (ancestor) model. */
	public boolean isThreeWay() {
		// Any type other than THREE_WAY, including null, counts as two-way.
		return type == MergeContext.THREE_WAY;
	}

	public boolean isMergeMode() {
		return isMerge();
	}

	/** Merge actions change the target, so its writability is checked only when merging. */
	public boolean shouldCheckWritable() {
		return isMerge();
	}

	/** Merge actions are planned only when merging. */
	public boolean isSubsystemMerge() {
		return isMerge();
	}

	/** True when the session only compares: a refresh then compares the models again. */
	public boolean isCompareOnly() {
		// True for LOAD sessions too, not just COMPARISON.
		return !isMerge();
	}

	/** Next/previous merge action navigation exists only when merging. */
	public boolean isNavigationEnabled() {
		return isMerge();
	}

	/** Whether merge commands (such as hierarchy merge) are enabled. */
	public boolean isEnabled() {
		return isMerge();
	}

	/** Peer review files are generated from comparisons, not from merges. */
	public boolean isPeerReviewDisabled() {
		return isMerge();
	}

	/** When merging, the left model is the target and must be given. */
	public boolean isLeftRequired() {
		return isMerge();
	}

	/** Models changed in MATLAB are saved without asking when merging; a comparison asks first. */
	public boolean shouldPromptSave() {
		return !isMerge();
	}

	public boolean hasBase() {
		return isThreeWay();
	}

	public boolean hasAncestor() {
		return isThreeWay();
	}

	public boolean isBaseModelIncluded() {
		return isThreeWay();
	}

	/** Left-only and right-only change views need a base to tell the sides apart. */
	public boolean hasSideChanges() {
		return isThreeWay();
	}

	/** Conflicts exist only against a base. */
	public boolean isSignalMerge() {
		return isThreeWay();
	}

	/** Workspace data of a three-way session includes the base values. */
	public boolean isIncludeModel() {
		return isThreeWay();
	}

	/** Without a base, the left model serves as base. */
	public boolean isLeftBaseShared() {
		// The exact complement of isThreeWay, so a null type also uses the left model as base.
		return !isThreeWay();
	}

	public boolean usesLeftAsBase() {
		return isLeftBaseShared();
	}

	/** Gives e.g. "MERGE THREE_WAY". */
	@Override
	public String toString() {
		return kind + " " + type;
	}
}
