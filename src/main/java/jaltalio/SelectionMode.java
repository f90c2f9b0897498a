package jaltalio;

/**
 * Whether the audit panel edits the record of one item or of several.
 */
public enum SelectionMode {
	SINGLE, MANY
}
