package jaltalio;

/**
 * The kinds of Simulink annotations.
 */
public enum AnnotationType {
	TEXT("note_annotation"),
	AREA("area_annotation"),
	IMAGE("image_annotation");

	private final String name;

	AnnotationType(String name) {
		this.name = name;
	}

	/** The name of the kind as the model file writes it. */
	public AnnotationInfo getValue() {
		// A new value on each call.
		return new StringValue(name);
	}

	/** The kind written in an annotation's "AnnotationType" attribute; text when not given. */
	public static AnnotationType forName(String name) {
		// An unknown or null name matches no kind and falls back to TEXT.
		for (AnnotationType t : values()) {
			if (t.name.equals(name)) {
				return t;
			}
		}
		return TEXT;
	}
}
