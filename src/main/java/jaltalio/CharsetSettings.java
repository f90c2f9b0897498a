package jaltalio;

import java.nio.charset.Charset;

/**
 * What a comparison found out about its models: their character sets and root systems, whether
 * they carry markers, and how long the comparison took.
 */
public class CharsetSettings implements ComparisonSettings {
	private Charset baseCharset;
	private Charset targetCharset;
	private Charset contributorCharset;
	private SystemElement base;
	private SystemElement target;
	private SystemElement contributor;
	private boolean marked;
	private long totalTime;

	public void configure(Charset baseCharset, Charset targetCharset, Charset contributorCharset, SystemElement base,
			SystemElement target, SystemElement contributor, boolean marked) {
		this.baseCharset = baseCharset;
		this.targetCharset = targetCharset;
		this.contributorCharset = contributorCharset;
		this.base = base;
		this.target = target;
		this.contributor = contributor;
		this.marked = marked;
	}

	/** Forgets the models of the last comparison. */
	public void reset() {
		// Clears the models and the marker flag through configure, so a new field cleared there is
		// cleared here as well.
		configure(null, null, null, null, null, null, false);
		totalTime = 0;
	}

	public Charset getTargetCharset() {
		return targetCharset;
	}

	public Charset getContributorCharset() {
		return contributorCharset;
	}

	/** The character set of the left model, which is the target. */
	public Charset getLeftCharset() {
		// Left is the target and right is the contributor. These getters must stay in step with
		// getLeft and getRight.
		return targetCharset;
	}

	/** The character set of the right model, which is the contributor. */
	public Charset getRightCharset() {
		return contributorCharset;
	}

	public SystemElement getBase() {
		return base;
	}

	public SystemElement getLeft() {
		return target;
	}

	public SystemElement getRight() {
		return contributor;
	}

	public void setTotalTime(long totalTime) {
		this.totalTime = totalTime;
	}

	/** The compared system of the given side; the base one for any side but target and contributor. */
	private SystemElement systemOf(TreeFlavor flavor) {
		if (TreeFlavor.Target.equals(flavor)) {
			return target;
		}
		// Any other flavor, including null, selects the base.
		return TreeFlavor.Contributor.equals(flavor) ? contributor : base;
	}

	/** A side compares a subsystem when its compared system is owned by a block, not the model root. */
	@Override
	public boolean isSubsystemComparison(TreeFlavor flavor) {
		SystemElement system = systemOf(flavor);
		// A side without a loaded system never counts as a subsystem comparison.
		return system != null && system.getOwnerBlock() != null;
	}

	@Override
	public SystemElement getTargetSubsystem() {
		return target;
	}

	@Override
	public SystemElement getContributorSubsystem() {
		return contributor;
	}

	@Override
	public SystemElement getBaseSystem() {
		return base;
	}

	@Override
	public SystemElement getTargetSystem() {
		return target;
	}

	@Override
	public SystemElement getContribSystem() {
		return contributor;
	}

	/** The target (A) model was loaded. */
	@Override
	public boolean isIncludeA() {
		return target != null;
	}

	/** The contributor (B) model was loaded. */
	@Override
	public boolean isIncludeB() {
		return contributor != null;
	}

	/** The ancestor (C) model takes part: a two-way comparison uses the target as its base. */
	@Override
	public boolean isIncludeC() {
		// Compared by identity. In a two-way comparison the base is the target object itself, so
		// the ancestor is left out.
		return base != null && base != target;
	}

	/** The base (D) model takes part; base and ancestor are the same model here. */
	@Override
	public boolean isIncludeD() {
		return isIncludeC();
	}

	@Override
	public boolean isDetailed() {
		// A side that was not loaded counts as comparing its whole model here.
		return !isSubsystemComparison(TreeFlavor.Target) && !isSubsystemComparison(TreeFlavor.Contributor);
	}

	@Override
	public boolean isRightLabelVisible() {
		return contributor != null;
	}
}
