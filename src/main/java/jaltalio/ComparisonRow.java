package jaltalio;

/**
 * A row of the attribute tab: an attribute or child change with its value and change in each
 * model.
 */
public interface ComparisonRow {

	String getDisplayName();

	String getTargetValue();

	String getContribValue();

	String getBaseValue();

	/**
	 * The change of each side's value, while getChangeType gives the row's overall status.
	 */
	ChangeKind getTargetStatus();

	ChangeKind getContribStatus();

	/** The status of the row: unchanged, changed or in conflict. */
	ChangeKind2 getChangeType();

	/** True when a filter ignores the attribute, which the row then marks with an icon. */
	boolean hasFilterIcon();
}
