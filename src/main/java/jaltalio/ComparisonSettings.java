package jaltalio;

import java.nio.charset.Charset;

/**
 * What a finished comparison found out about its models: the compared systems (subsystems when
 * subsystems rather than whole models are compared), the model character sets and the content
 * flags the reports ask for.
 */
public interface ComparisonSettings extends ReviewSettings {
	/** True when the given side compares a subsystem rather than its whole model. */
	boolean isSubsystemComparison(TreeFlavor flavor);

	/** The compared subsystem of the target (left) model. */
	SystemElement getTargetSubsystem();

	/** The compared subsystem of the contributor (right) model. */
	SystemElement getContributorSubsystem();

	/**
	 * The compared systems of the base, target and contributor models.
	 */
	SystemElement getBaseSystem();

	SystemElement getTargetSystem();

	SystemElement getContribSystem();

	/**
	 * The content flags the reports ask for, each read on its own.
	 */
	boolean isIncludeA();

	boolean isIncludeB();

	boolean isIncludeC();

	boolean isIncludeD();

	/**
	 * The character sets of the left (target) and right (contributor) models.
	 */
	Charset getLeftCharset();

	Charset getRightCharset();
}
