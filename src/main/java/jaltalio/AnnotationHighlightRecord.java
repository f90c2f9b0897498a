package jaltalio;

/**
 * An annotation to color: the path of its system, its path relative to it and its type name.
 */
public class AnnotationHighlightRecord extends HighlightRecord {
	/**
	 * The three strings are stored as given; null is not rejected.
	 */
	public final String path;
	public final String relativePath;
	public final String typeName;

	public AnnotationHighlightRecord(ColorSpec color, String path, String relativePath, String typeName) {
		super(color);
		this.path = path;
		this.relativePath = relativePath;
		this.typeName = typeName;
	}
}
