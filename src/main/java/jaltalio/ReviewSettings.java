package jaltalio;

/**
 * What a document's settings tell the reports and snapshots about how to present it: the
 * {@link ComparisonSettings} of a comparison of files, or the {@link MergeConfig} of a peer review.
 */
public interface ReviewSettings {
	/**
	 * True when whole models rather than subsystems were compared, so the model-wide report
	 * sections (model properties, configuration, workspace, machine) apply.
	 */
	boolean isDetailed();

	/** True when the snapshot labels the right (contributor) side: there is a right model. */
	boolean isRightLabelVisible();
}
