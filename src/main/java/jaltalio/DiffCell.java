package jaltalio;

/**
 * A cell of a table value, with how it changed in the comparison.
 */
public class DiffCell {
	private final String text;
	/**
	 * Every cell starts UNCHANGED until setKind is called.
	 */
	private ChangeKind kind = ChangeKind.UNCHANGED;

	public DiffCell(String text) {
		this.text = text;
	}

	public String getText() {
		return text;
	}

	public ChangeKind getKind() {
		return kind;
	}

	public void setKind(ChangeKind kind) {
		this.kind = kind;
	}

	/** The change of the cell, which decides how it is shown. */
	public ChangeKind getState() {
		return kind;
	}

	public ChangeKind getColor() {
		// Returns the same kind as getKind and getState.
		return kind;
	}
}
