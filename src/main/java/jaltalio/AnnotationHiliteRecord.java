package jaltalio;

/**
 * An annotation to highlight: its handle, its text and its type name, each already a MATLAB
 * literal.
 */
public class AnnotationHiliteRecord extends HiliteElemRecord {
	public final String handle;
	public final String text;
	public final String typeName;

	public AnnotationHiliteRecord(String color, String handle, String text, String typeName) {
		// The strings are stored as given, so callers pass them already written as MATLAB
		// literals.
		super(color);
		this.handle = handle;
		this.text = text;
		this.typeName = typeName;
	}
}
