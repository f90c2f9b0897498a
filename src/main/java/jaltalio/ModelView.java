package jaltalio;

/**
 * What the comparison tree shows: the whole model, all changes, or only the changes of one side.
 */
public enum ModelView {
	WHOLE_MODEL, ALL_CHANGES, LEFT_CHANGES, RIGHT_CHANGES;

	/**
	 * The view whose action command is given; the commands are the constant names.
	 */
	public static ModelView fromCommand(String command) {
		// An unknown command throws IllegalArgumentException and a null one throws
		// NullPointerException.
		return valueOf(command);
	}

	/**
	 * True when the item itself has a change this view shows.
	 */
	boolean shows(DiffItem item) {
		ChangeSet changes = item.getChangeSet();
		switch (this) {
		case ALL_CHANGES:
			return !item.isUnchanged();
		case LEFT_CHANGES:
			// The left view shows target changes and the right view shows contributor changes.
			return ChangeKind.isChange(changes.getTargetKind());
		case RIGHT_CHANGES:
			return ChangeKind.isChange(changes.getContributorKind());
		default:
			// WHOLE_MODEL shows every item, changed or not.
			return true;
		}
	}
}
