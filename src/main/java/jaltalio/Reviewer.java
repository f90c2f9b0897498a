package jaltalio;

/**
 * A reviewer, shown as a tag label: audit records name their reviewers through their tags.
 */
public class Reviewer extends Tag {

	public Reviewer(String name, String comment, LegendColor color) {
		super(name, comment, color);
	}

	/**
	 * The tag's description serves as the reviewer comment.
	 */
	public String getComment() {
		return getDescription();
	}

	public LegendColor getColorInfo() {
		return getColor();
	}
}
