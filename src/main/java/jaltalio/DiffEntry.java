/*
 * Holds one reported change: a change kind for each of two sides, an overall ChangeKind2, a name
 * and up to three annotations. All of these are set once in the constructor, since no member of
 * the class assigns them afterwards.
 */
package jaltalio;

public class DiffEntry {
	
	private ChangeKind source;
	private ChangeKind target;
	private ChangeKind2 kind;
	private String name;
	private AnnotationInfo sourceAnnotation;
	private AnnotationInfo targetAnnotation;
	private AnnotationInfo ancestorAnnotation;

	public DiffEntry(ChangeKind source, ChangeKind target, ChangeKind2 kind, String name,
			AnnotationInfo sourceAnnotation, AnnotationInfo targetAnnotation, AnnotationInfo ancestorAnnotation) {
		super();
		this.source = source;
		this.target = target;
		this.kind = kind;
		this.name = name;
		this.sourceAnnotation = sourceAnnotation;
		this.targetAnnotation = targetAnnotation;
		this.ancestorAnnotation = ancestorAnnotation;
	}

	public ChangeKind getSource() {
		return source;
	}

	public ChangeKind getTarget() {
		return target;
	}

	public ChangeKind2 getKind() {
		return kind;
	}

	public String getName() {
		return name;
	}

	/** The change of the value shown on the left, the source. */
	public ChangeKind getLeftChange() {
		return source;
	}

	/** The change of the value shown on the right. */
	public ChangeKind getRightChange() {
		return target;
	}
	
	public AnnotationInfo getSourceAnnotation() {
		return sourceAnnotation;
	}
	
	public AnnotationInfo getTargetAnnotation() {
		return targetAnnotation;
	}
	
	public AnnotationInfo getAncestorAnnotation() {
		return ancestorAnnotation;
	}
	
	/**
	 * Each text accessor returns null when its annotation is absent instead of throwing, so
	 * callers must handle null text for sides where the value does not exist.
	 */
	public String getSourceText() {
		return sourceAnnotation != null ? sourceAnnotation.getText() : null;
	}
	
	public String getTargetText() {
		return targetAnnotation != null ? targetAnnotation.getText() : null;
	}
	
	public String getAncestorText() {
		return ancestorAnnotation != null ? ancestorAnnotation.getText() : null;
	}
	
	/**
	 * List and tree views that print the entry show only its name, which is null if the
	 * constructor got null.
	 */
	public String toString() {
		return name;
	}
}
